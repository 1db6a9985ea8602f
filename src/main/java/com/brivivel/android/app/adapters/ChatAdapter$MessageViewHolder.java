package com.brivivel.android.app.adapters;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

/**
 * Holds one chat row. myMessageBackground is set only for own-message holders and stays null for
 * the others.
 */
public class ChatAdapter$MessageViewHolder extends RecyclerView$ViewHolder {
    ImageView iconView;

    TextView messageView;

    TextView timeView;

    ImageView tailView;

    ViewGroup messageLayout;

    View warningView;

    int avatarSize;

    /**
     * Loaded once per holder in the constructor and retinted by the adapter on each bind.
     */
    Drawable myMessageBackground;

    public ChatAdapter$MessageViewHolder(View itemView, boolean my) {
        super(itemView);
        // Views are bound first; the background is then loaded from itemView's resources.
        ButterKnife.a(this, itemView);
        if (my) {
            myMessageBackground = itemView.getContext().getResources().getDrawable(R.drawable.bg_chat_my_message);
            myMessageBackground = DrawableCompat.c(myMessageBackground);
        }
    }
}
