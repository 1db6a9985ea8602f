/*
 * Displays reply rows from the comments_item layout. bindView fills each row with the author's
 * avatar, the reply text, the author name and a relative post time. Taps on the avatar or on the
 * reply area are forwarded, with the row position and the reply, to an optional
 * ReplyActionListener. getItem serves the replies in reverse list order.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.List;

public class RepliesAdapter extends ImmutableListCustomViewAdapter<TimelineDetails.Reply, RepliesAdapter.ReplyViewHolder> {

    public final RepliesAdapter.ReplyActionListener mListener;

    /**
     * The avatar helper is keyed by row holder, so each row gets its own drawable.
     */
    private final AvatarUtils.AvatarHoldersHelper<RepliesAdapter.ReplyViewHolder> mAvatarHelper;

    public RepliesAdapter(Context context, List<TimelineDetails.Reply> objects, RepliesAdapter.ReplyActionListener listener) {
        super(context, R.layout.comments_item, objects, RepliesAdapter.ReplyViewHolder.class);
        mListener = listener;

        mAvatarHelper = new AvatarUtils.AvatarHoldersHelper<>();
    }

    @Override
    protected void bindView(RepliesAdapter.ReplyViewHolder holder, TimelineDetails.Reply item, int position, View view, ViewGroup parent) {

        // Each reply needs a non-null owner, badge and attrs, because they are dereferenced here
        // and below without checks.
        BitmapDrawable avatarDrawable = mAvatarHelper
                .getAvatarDrawable(getContext(), holder, holder.icon, item.owner.badge, holder.avatarSize);

        AvatarUtils.loadAvatarOrDefault(getContext(), item.owner.badge.attrs.icon, holder.icon, avatarDrawable);
        holder.message.setText(item.text);
        holder.author.setText(item.owner.badge.attrs.name);
        // createdAt is converted to milliseconds and shown relative to now, with wording from the
        // context's resources.
        holder.time.setText(Utils.getRelativeTimeSpanString(item.createdAt.getTime(), getContext()));

        // Listeners are set again on every bind, so a recycled row reports its current position
        // and reply rather than those of an earlier row.
        holder.icon.setOnClickListener(view1 -> {
            onReplyIconClick(position, item, view1);
        });

        holder.replyLayout.setOnClickListener(view1 -> {
            onReplyTextClick(position, item, view1);
        });
    }

    final void onReplyIconClick(int position, TimelineDetails.Reply item, View v) {
        // With no listener, taps are ignored.
        if (mListener != null) {
            mListener.onIconClicked(position, item);
        }
    }

    final void onReplyTextClick(int position, TimelineDetails.Reply item,View v) {
        if(mListener != null) {
            mListener.onTextClicked(position, item);
        }
    }

    @Override
    public TimelineDetails.Reply getItem(int position) {
        // Positions are mirrored: with 5 replies, position 0 returns element 4 and position 4
        // returns element 0.
        return super.getItem(getCount() - position - 1);
    }

    /**
     * Taps on a reply row. PostDetailsFragment passes a method reference, so only the text tap is
     * abstract; a tap on the avatar does the same by default.
     */
    public interface ReplyActionListener {
        void onTextClicked(int position, TimelineDetails.Reply reply);

        default void onIconClicked(int position, TimelineDetails.Reply reply) {
            onTextClicked(position, reply);
        }
    }

    /**
     * Plain view holder whose fields are filled by its view binder. avatarSize comes from a
     * dimension resource, not from a view.
     */
    public static class ReplyViewHolder {
        ImageView icon;
        TextView message;
        TextView author;
        TextView time;
        View replyLayout;
        int avatarSize;
    }

}
