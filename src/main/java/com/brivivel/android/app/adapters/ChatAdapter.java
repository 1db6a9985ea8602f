/*
 * Shows chat messages in a RecyclerView with two row types: type 0 for messages whose sender badge
 * id equals myBadgeId, and type 1 for everyone else. Consecutive messages are grouped so that only
 * some rows show avatar, time and bubble tail. Own messages that ChatController reports as failed
 * are tinted and marked not delivered, and they open a popup whose retry and cancel actions go
 * back to the controller. Stable item ids come from mIdGenerator, keyed by the message id or, when
 * that is null, its text.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ListRecyclerViewAdapter;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.providers.ChatController;
import com.brivivel.android.app.providers.ChatController.FakeMessage;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.IdGenerator;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;

import butterknife.ButterKnife;

public class ChatAdapter extends ListRecyclerViewAdapter<Message, ChatAdapter.MessageViewHolder> {
    private final Context ctx;
    private final String myBadgeId;
    private final ChatController mChatController;
    private final AvatarUtils.AvatarHoldersHelper<ChatAdapter.MessageViewHolder> mLettersAvatarHelper;

    /**
     * Turns message id strings, or the text when there is no id, into long ids for getItemId.
     */
    private final IdGenerator<String> mIdGenerator = new IdGenerator<>();

    public ChatAdapter(Context ctx, String myBadgeId, ChatController chatController) {
        super();
        this.ctx = ctx;
        this.myBadgeId = myBadgeId;
        this.mChatController = chatController;
        // Starting with an empty list lets add work before any data arrives.
        this.swap(new ArrayList<Message>());
        mLettersAvatarHelper = new AvatarUtils.AvatarHoldersHelper<>();
    }

    @Override
    public ChatAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == 0 ? R.layout.adapter_item_chat_my_message : R.layout.adapter_item_chat_not_my_message;

        // Only type 0 holders build the tintable background.
        return new ChatAdapter.MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), viewType == 0);
    }

    @Override
    public void onBindViewHolder(ChatAdapter.MessageViewHolder holder, int position) {
        Message item = getItem(position);

        // avatar and time are shown when the sender changes or five minutes have passed
        boolean showAvatarAndTime = position == 0;
        if (!showAvatarAndTime) {
            Message prev = getItem(position - 1);
            // add keeps the newest message at index 0, so prev is the newer neighbour and the time
            // difference is positive. A message sent at 10:00, whose neighbour at position - 1 was
            // sent at 10:06 by the same sender, differs by six minutes, so it shows its avatar and
            // time.
            showAvatarAndTime = !prev.entry.fromBadge.id.equals(item.entry.fromBadge.id) || prev.entry.createdAt.getTime() - item.entry.createdAt.getTime() >= DateUtils.MINUTE_IN_MILLIS * 5;
        }
        String messageText = item.entry.text;
        // replaceAll takes a regular expression; none of this marker's characters are special in
        // one, so it matches literally.
        holder.messageView.setText(messageText.replaceAll("<!-- next message --!>", "\n"));
        holder.timeView.setText(DateUtils.formatDateTime(ctx, item.entry.createdAt.getTime(), DateUtils.FORMAT_SHOW_TIME));

        String icon = Utils.nullSafe(() -> item.entry.fromBadge.attrs.icon, null);
        BitmapDrawable fallbackAvatar = mLettersAvatarHelper.getAvatarDrawable(ctx, holder, holder.iconView, item.entry.fromBadge, holder.avatarSize);
        AvatarUtils.loadAvatarOrDefault(ctx, icon, holder.iconView, fallbackAvatar);

        holder.timeView.setVisibility(showAvatarAndTime ? View.VISIBLE : View.GONE);
        holder.iconView.setVisibility(showAvatarAndTime ? View.VISIBLE : View.GONE);
        holder.tailView.setVisibility(showAvatarAndTime ? View.VISIBLE : View.GONE);
        // Tint, warning and click handling apply only to own-message rows, the only holders with a
        // bubble background drawable.
        if (getItemViewType(position) == 0) {
            holder.messageLayout.setBackgroundDrawable(holder.myMessageBackground);

            // The popup actions cast item to FakeMessage, so failed messages must be of that type.
            if (ChatController.isFailed(item)) {
                holder.warningView.setVisibility(View.VISIBLE);
                DrawableCompat.setTint(holder.myMessageBackground, 0xFFF0E5DD);
                holder.tailView.setColorFilter(0xFFF0E5DD);
                holder.messageLayout.setOnClickListener((view) -> {

                            PopupMenu popup = new PopupMenu(view.getContext(), view);

                            Menu menu = popup.getMenu();

                            menu.add(R.string.retry)
                                    .setOnMenuItemClickListener(menuItem -> {
                                        mChatController.retry((ChatController.FakeMessage) item);
                                        return true;
                                    });
                            menu.add(android.R.string.cancel)
                                    .setOnMenuItemClickListener(menuItem -> {
                                        mChatController.cancel((ChatController.FakeMessage) item);
                                        return true;
                                    });
                            popup.show();

                        }
                );
                holder.timeView.setTextColor(0xFFC4672E);
                // Time is forced visible for failed messages, showing the not delivered text even
                // inside a grouped run.
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(R.string.not_delivered);
            } else {

                // Each setting the failed branch changed is reset here, since a reused holder may
                // have shown a failed message.
                DrawableCompat.setTint(holder.myMessageBackground, 0xFFE6E6E6);
                holder.tailView.setColorFilter(0xFFE6E6E6);
                holder.warningView.setVisibility(View.GONE);
                holder.messageLayout.setOnClickListener(null);
                holder.messageLayout.setClickable(false);
                holder.timeView.setTextColor(ctx.getResources().getColor(R.color.default_text_date_time_color));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        String id = getItem(position).id;

        return null != id ? mIdGenerator.getId(id) : mIdGenerator.getId(getItem(position).entry.text);
    }

    @Override
    public int getItemViewType(int position) {
        return isMy(getItem(position)) ? 0 : 1;
    }

    private boolean isMy(Message item) {
        // The sender badge and its id must be non-null.
        return item.entry.fromBadge.id.equals(myBadgeId);
    }

    public void add(Message message) {
        // New messages go to the top, and only that one insertion is announced.
        getItems().add(0, message);
        notifyItemInserted(0);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        TextView messageView;

        TextView timeView;

        ImageView tailView;

        ViewGroup messageLayout;

        View warningView;

        int avatarSize;

        /**
         * Set only for own-message holders; null otherwise.
         */
        Drawable myMessageBackground;

        public MessageViewHolder(View itemView, boolean my) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (my) {
                myMessageBackground = itemView.getContext().getResources().getDrawable(R.drawable.bg_chat_my_message);
                // mutate gives this holder its own drawable state, so tinting one bubble does not
                // recolour others loaded from the same resource; wrap lets DrawableCompat.setTint
                // work on older platforms.
                myMessageBackground = DrawableCompat.wrap(myMessageBackground.mutate());
            }
        }
    }
}
