/*
 * Feeds a RecyclerView one chip per note tag plus a trailing "add tag" chip, so the item count is
 * the tag count plus one. onBindViewHolder styles the last position as the add chip and hands
 * every other position to the static bindTagHolder. bindTagHolder styles by the tag's type string
 * and, for object tags, by the class of the tagged object, loading icons through Picasso or
 * AvatarUtils. Holders are recycled, so branches reset padding, visibility, colors and listeners
 * that other branches change. Taps on real chips reach this adapter's onClick and onLongClick,
 * which read the NoteTag stored on the root view and pass it to the one registered listener.
 */
package com.brivivel.android.app.adapters.note;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.brivivel.android.app.adapters.note.TagsAdapter.TagViewHolder.OnTagClickListener;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.notes.EventTag;
import com.brivivel.android.app.model.briefcase.notes.NoteTag;
import com.brivivel.android.app.model.briefcase.notes.ObjectTag;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.briefcase.notes.TextTag;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.TracksCirclesView;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The constructor copies the caller's list, so the caller's later edits do not reach the
     * adapter; a null argument throws NullPointerException.
     */
    private List<NoteTag> mTags;
    /**
     * Stays null until setOnTagClickListener is called; each callback checks for null, so taps are
     * ignored while it is unset.
     */
    private OnTagClickListener mOnTagClickListener;

    public TagsAdapter(List<NoteTag> tags) {
        mTags = new ArrayList<>(tags);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return createTagHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // Applied on both paths, so a holder moving between the add chip and a tag chip always
        // starts with the same text padding.
        holder.tagView.setPadding(holder.smallMargin, holder.smallMargin, holder.smallMargin, holder.smallMargin);
        // the extra last item is the "add tag" button
        if (mTags.isEmpty() || position == mTags.size()) {
            // With three tags getItemCount returns 4: positions 0 to 2 show tags and position 3
            // lands here as the add chip; an empty list gives only this chip, at position 0.
            holder.sessionTrackColor.setVisibility(View.GONE);
            holder.tagView.setText(R.string.tag);
            holder.rootContainer.setBackgroundResource(R.drawable.bg_add_new_tag);
            holder.tagView.setTextColor(0xFF73AE06);
            holder.tagView.setCompoundDrawablePadding(
                    holder.tagView.getResources().getDimensionPixelSize(R.dimen.small_margin));
            holder.tagView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_add_first_tag, 0, 0, 0);
            holder.tagView.setSingleLine(true);
            holder.icon.setVisibility(View.GONE);
            // Clearing the root tag and long-click listener stops a recycled holder from carrying
            // the previous NoteTag into the add chip.
            holder.rootContainer.setTag(null);
            holder.rootContainer.setOnLongClickListener(null);
            // A lambda is used instead of this adapter because onClick would forward the null root
            // tag as a tag click.
            holder.rootContainer.setOnClickListener(v -> {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onAddTagClick();
                }
            });
        } else {
            // Storing the tag on the root lets onClick and onLongClick recover it from the clicked
            // view without a position lookup.
            TagsAdapter.bindTagHolder(holder, mTags.get(position));
            holder.rootContainer.setTag(mTags.get(position));
            holder.rootContainer.setPadding(0, 0, 0, 0);
            holder.rootContainer.setOnClickListener(this);
            holder.rootContainer.setOnLongClickListener(this);
        }
    }

    /**
     * Static and needs no adapter instance; inflating with attachToRoot false still uses parent
     * for layout params but leaves adding the view to the RecyclerView.
     */
    public static TagViewHolder createTagHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_item_tag, parent, false);
        return new TagViewHolder(v);
    }

    /**
     * The cast in each case assumes the type string matches the NoteTag subclass. An unknown type
     * leaves text, background and icon from the holder's previous use. The track view, icon
     * padding and the 32dp icon width are reset first because the Session, Place and
     * Sponsor/Exhibitor branches change them.
     */
    public static void bindTagHolder(TagViewHolder holder, NoteTag tag) {
        Context context = holder.getContext();
        holder.sessionTrackColor.setVisibility(View.GONE);
        holder.icon.setPadding(holder.extraExtraSmallMargin, holder.extraExtraSmallMargin,
                holder.extraExtraSmallMargin, holder.extraExtraSmallMargin);
        holder.icon.getLayoutParams().width = Utils.dipToPixels(holder.icon.getContext(), 32);

        switch (tag.getType()) {
            // Only free-text chips may wrap over several lines, and they show no icon.
            case "text-tag":
                holder.tagView.setText(((TextTag) tag).text);
                holder.tagView.setSingleLine(false);
                holder.rootContainer.setBackgroundResource(R.drawable.bg_tag_text);
                holder.tagView.setTextColor(context.getResources().getColor(R.color.default_text_title_color));
                holder.tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.icon.setVisibility(View.GONE);
                break;
            case "object-tag": {
                holder.rootContainer.setBackgroundResource(R.drawable.bg_tag);
                holder.icon.setVisibility(View.VISIBLE);
                holder.tagView.setTextColor(context.getResources().getColor(R.color.default_text_title_color));
                holder.tagView.setSingleLine(true);
                holder.tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // The icon is made visible here. The Session branch hides it again, and an object
                // matching no branch keeps whatever image the holder showed before.
                Taggable object = ((ObjectTag) tag).object;

                if (object instanceof Session) {
                    holder.icon.setVisibility(View.GONE);
                    Session session = (Session) object;
                    // A session without tracks keeps the plain bg_tag background and the hidden
                    // track view set above.
                    if (session.hasTracks()) {
                        Utils.setupSessionTracksColors(
                                context, holder.sessionTrackColor, session);
                        holder.sessionTrackColor.setVisibility(View.VISIBLE);
                        holder.rootContainer.setBackgroundResource(R.drawable.session_bg_drawable_tag);
                    }
                } else if (object instanceof Place) {
                    holder.icon.setPadding(holder.extraSmallMargin, holder.extraSmallMargin,
                            holder.extraSmallMargin, holder.extraSmallMargin);
                    holder.icon.setBackground(null);
                    holder.icon.setBorderWidth(0f);
                    holder.icon.setOval(false);
                    // getGroupIcon returns an int, so Picasso loads a local resource rather than a
                    // URL.
                    int groupIcon = ((Place) object).getGroupIcon(context);
                    Picasso.with(context).load(groupIcon).into(holder.icon);
                } else if (object instanceof Attendee) {
                    holder.icon.setBackground(null);
                    holder.icon.setBorderColor(context.getResources().getColor(R.color.avatar_border));
                    holder.icon.setBorderWidth((float) Utils.dipToPixels(context, 1));
                    holder.icon.setOval(true);
                    AvatarUtils.loadAvatarForAttendee(context, (Attendee) object, holder.icon, holder.iconSize);
                } else if (object instanceof Sponsor || object instanceof Exhibitor) {
                    // Sponsor and exhibitor logos widen the icon to 48dp, and the same drawable
                    // serves as both placeholder and error image.
                    holder.icon.getLayoutParams().width = Utils.dipToPixels(context, 48);
                    holder.icon.setCornerRadiusDimen(R.dimen.extra_small_margin);
                    holder.icon.setBackground(null);
                    holder.icon.setBorderWidth(0f);
                    holder.icon.setOval(false);
                    Picasso.with(context)
                            .load(Utils.nullIfEmptyString(object.getIconUrl()))
                            .placeholder(R.drawable.wide_guide_placeholder)
                            .error(R.drawable.wide_guide_placeholder)
                            .into(holder.icon);
                } else if (object instanceof Speaker) {
                    holder.icon.setBackgroundResource(R.drawable.guide_icon_circle_bg);
                    holder.icon.setOval(true);
                    Picasso.with(context)
                            .load(Utils.nullIfEmptyString(object.getIconUrl()))
                            .placeholder(R.drawable.speaker_placeholder)
                            .error(R.drawable.speaker_placeholder)
                            .into(holder.icon);
                }
                holder.tagView.setText(object.getTitle());
                break;
            }
            case "event-tag":
                holder.rootContainer.setBackgroundResource(R.drawable.bg_tag);
                holder.tagView.setTextColor(context.getResources().getColor(R.color.default_text_title_color));
                holder.tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.tagView.setSingleLine(true);
                EventTag eventTag = (EventTag) tag;
                // An empty or null icon URL hides the icon. Otherwise fit() scales the image to
                // the view's measured size, so Picasso waits until the view has been laid out.
                if (TextUtils.isEmpty(eventTag.icon)) {
                    holder.icon.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setCornerRadiusDimen(R.dimen.extra_small_margin);
                    holder.icon.setOval(false);
                    Picasso.with(context).load(eventTag.icon).fit().into(holder.icon);
                }
                holder.tagView.setText(eventTag.name);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add chip, which is why onBindViewHolder treats position == size
        // specially.
        return mTags.size() + 1;
    }

    /**
     * The constructor's ButterKnife.bind call fills the annotated fields through
     * TagsAdapter$TagViewHolder$$ViewBinder, which needs the view fields to be non-private.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root_container)
        public View rootContainer;

        @Bind(R.id.tag_view)
        TextView tagView;
        @Bind(R.id.icon)
        RoundedImageView icon;
        @Bind(R.id.session_track_color)
        TracksCirclesView sessionTrackColor;

        // dimen
        @BindDimen(R.dimen.icon_tag)
        public int iconSize;
        @BindDimen(R.dimen.small_margin)
        public int smallMargin;
        @BindDimen(R.dimen.extra_small_margin)
        public int extraSmallMargin;
        @BindDimen(R.dimen.extra_extra_small_margin)
        public int extraExtraSmallMargin;

        public TagViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public Context getContext() {
            return itemView.getContext();
        }

        /**
         * Only onTagClick and onTagLongClick receive a tag; the add chip's tap passes none.
         */
        public interface OnTagClickListener {
            void onTagClick(NoteTag tag);

            void onTagLongClick(NoteTag tag);

            void onAddTagClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick((NoteTag) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true even without a listener, so the long press is always consumed and no click
        // follows it.
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagLongClick((NoteTag) v.getTag());
        }
        return true;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /**
     * Returns the internal list itself, not a copy; changes made through it show only after the
     * adapter is notified.
     */
    public List<NoteTag> getTags() {
        return mTags;
    }

}
