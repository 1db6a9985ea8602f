/*
 * Draws a horizontal row of overlapping round badge avatars sized to the view's width; when not
 * all badges fit, the last visible slot becomes a "+N" counter. Size and overlap come from
 * attributes, defaulting to 40dp and 15dp. A layout-change listener computes how many slots fit
 * and calls populate, which rebuilds the children only once per badge list. setAvatarsBadges
 * clears isPopulated so the next populate rebuilds.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvatarsCirclesView extends LinearLayout {
    private List<Badge> avatarsBadges = Collections.emptyList();
    private int mAvatarSize;
    private int mAvatarOverlap;
    /**
     * Set after a full rebuild. While it is true, populate does nothing, so later width changes
     * leave the row as it is until setAvatarsBadges clears the flag.
     */
    private boolean isPopulated;
    private int mEffectiveCount;

    public AvatarsCirclesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AvatarsCirclesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        final Resources resources = getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        mAvatarSize = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, metrics));
        mAvatarOverlap = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, metrics));

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                com.brivivel.android.app.R.styleable.AvatarsCirclesView, 0, 0);
        try {
            mAvatarSize = typedArray.getDimensionPixelSize(0, mAvatarSize);
            mAvatarOverlap = typedArray.getDimensionPixelSize(1, mAvatarOverlap);
        } finally {
            typedArray.recycle();
        }

        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // For example, width 400px with no padding, size 40 and overlap 15 gives (400 - 40) /
            // 25 - 1 = 14 - 1 = 13 slots. A narrow view can make this zero or negative, and then
            // no avatars are shown.
            mEffectiveCount = (getWidth() - getPaddingLeft() - getPaddingRight() - mAvatarSize)
                    / (mAvatarSize - mAvatarOverlap) - 1;
            populate();
        });
    }

    public void setAvatarsBadges(List<Badge> avatars) {
        // Copies the list, so later changes made by the caller don't alter the row; a null list
        // throws.
        this.avatarsBadges = new ArrayList<>(avatars);
        isPopulated = false;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        populate();
        invalidate();
        requestLayout();
    }

    private synchronized void populate() {
        // Before the first measure the width is 0, so the rebuild is left to the layout listener.
        if (getMeasuredWidth() == 0) {
            return;
        }

        if (isPopulated) {
            return;
        }

        removeAllViews();
        LayoutParams params = new LayoutParams(mAvatarSize, mAvatarSize);
        // Every avatar after the first gets a negative left margin of mAvatarOverlap, which pulls
        // it over its neighbour; the first avatar uses paramsFirst with no left margin.
        params.setMargins(-mAvatarOverlap, 0, getResources().getDimensionPixelSize(R.dimen.extra_small_margin), 0);

        LayoutParams paramsFirst = new LayoutParams(mAvatarSize, mAvatarSize);
        paramsFirst.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.extra_small_margin), 0);

        int numAvatars = mEffectiveCount;
        // With more badges than slots, every slot is used and the last one becomes the counter.
        boolean allVisible = numAvatars >= avatarsBadges.size();

        if (allVisible) {
            numAvatars = avatarsBadges.size();
        }

        for (int i = 0; i < numAvatars; i++) {
            Badge badge = avatarsBadges.get(i);
            RoundedImageView icon = new RoundedImageView(getContext());
            icon.setBackgroundResource(R.drawable.timeline_badge_icon_white_circle_bg);
            int dp = Utils.dipToPixels(getContext(), 1);
            icon.setBorderWidth((float) dp);
            icon.setBorderColor(getResources().getColor(R.color.avatar_border));
            icon.setOval(true);
            addView(icon, i == 0 ? paramsFirst : params);
            final String ates;
            final LettersAvatar ad;
            // the last slot shows how many badges did not fit
            if (i == numAvatars - 1 && !allVisible) {
                // The counter stands for the badge it replaces plus all after it, so 20 badges in
                // 13 slots gives "+8". From four characters ("+100" and up) the text shrinks from
                // 40% to 30% of the avatar size.
                int num = avatarsBadges.size() - numAvatars + 1;
                ates = null;
                String ate = "+" + num;
                ad = new LettersAvatar(getContext(), 0xFF78B10E, ate);
                ad.setBackgroundSize(mAvatarSize);
                ad.setTextSize(mAvatarSize * (ate.length() >= 4 ? .3f : .4f));
            } else {
                ates = badge.attrs.icon;
                ad = AvatarUtils.getDefaultAvatarForBadge(getContext(), badge);
                ad.setSize(mAvatarSize);
            }

            AvatarUtils.loadAvatarOrDefault(getContext(), ates, icon, ad);
        }
        isPopulated = true;
    }
}
