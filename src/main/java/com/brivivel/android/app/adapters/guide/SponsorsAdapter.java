/*
 * Fills a sectioned list with sponsors: a logo loaded by Picasso, the company name, an optional
 * level line and a bookmark button. Each bind cancels the holder's earlier logo request and starts
 * a new one into a fresh GuideCircleIconTarget kept on the holder, so a reused row does not get a
 * stale logo. A flag on the adapter decides whether the level line is shown for all rows. Clicks
 * and bookmark changes are wired up again on each bind.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Sectioned list adapter for sponsors.
 */
public class SponsorsAdapter extends BaseGuideSectionedAdapter<Sponsor> {

    /**
     * Levels are shown unless setShowLevel(false) is called.
     */
    private boolean showLevel = true;

    public SponsorsAdapter(Context context, BookmarkController controller) {
        super(context, controller);
    }

    public SponsorsAdapter(Context context, BookmarkController controller, List<Sponsor> sponsors) {
        this(context, controller);
        setItems(sponsors);
    }

    /**
     * The setter does not refresh the list, so rows already bound only change on their next bind.
     */
    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    @Override
    protected BaseGuideViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return new SponsorsViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_sponsor, viewGroup, false));
    }

    @Override
    protected void onBindItemViewHolder(final BaseGuideViewHolder viewHolder, int position) {
        if (viewHolder instanceof SponsorsViewHolder) {

            final SponsorsViewHolder holder = (SponsorsViewHolder) viewHolder;

            Sponsor sponsor = getItem(position);

            // The single-argument nullSafe returns a plain object, so the result is cast to
            // String.
            final String url = (String) Utils.nullSafe(() -> sponsor.logo.getURL());

            // A recycled holder may still have a logo load running. Cancelling it stops the old
            // sponsor's logo from arriving after the new one.
            if (holder.logoTarget != null) {
                Picasso.with(context).cancelRequest(holder.logoTarget);
            }
            // A new target is made on every bind and kept on the holder, so the next bind has the
            // request to cancel.
            holder.logoTarget = new GuideCircleIconTarget(holder.photoImageView);
            // The same wide placeholder is shown while loading and when the load fails.
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.wide_guide_placeholder)
                    .error(R.drawable.wide_guide_placeholder)
                    .into(holder.logoTarget);

            holder.sponsorTextView.setText(sponsor.company);
            holder.levelTextView.setText(sponsor.processedLevel);

            // GONE rather than INVISIBLE, so a hidden level takes up no room in the row.
            holder.levelTextView.setVisibility(showLevel ? View.VISIBLE : View.GONE);

            if(itemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    itemClickListener.call(getItem(position));
                });
            }

            // Toggling the bookmark redraws only the row at the position captured during this
            // bind.
            bookmarkController.bindBookmarkButton(sponsor, holder.bookmarksButton, () -> notifyItemChanged(position));
        }
    }

    public class SponsorsViewHolder extends BaseGuideViewHolder {

        @Bind(R.id.photo_image_view)  RoundedImageView photoImageView;
        @Bind(R.id.sponsor)           TextView sponsorTextView;
        @Bind(R.id.level)             TextView levelTextView;
        @Bind(R.id.bookmark_button)   ImageView bookmarksButton;
        /**
         * The image target currently loading into photoImageView, or null before the first bind.
         */
        GuideCircleIconTarget logoTarget;

        public SponsorsViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
