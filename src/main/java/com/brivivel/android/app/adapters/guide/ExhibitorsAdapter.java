/*
 * Guide list of exhibitors, built on the sectioned base adapter so that headers and exhibitor rows
 * can share one list. Each exhibitor row shows the company and booth and loads the logo through
 * Picasso into a GuideCircleIconTarget with a placeholder. The row also forwards taps to the click
 * listener and hands its bookmark button to the shared BookmarkController.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import butterknife.ButterKnife;

public class ExhibitorsAdapter extends BaseGuideSectionedAdapter<Exhibitor> {

    public ExhibitorsAdapter(Context context, BookmarkController bookmarkController) {
        super(context, bookmarkController);
    }

    public ExhibitorsAdapter(Context context, BookmarkController bookmarkController, List<Exhibitor> exhibitors) {
        this(context, bookmarkController);
        // Gives a flat list with no headers; grouped data goes through the SortedData overload of
        // setItems.
        setItems(exhibitors);
    }

    @Override
    public ExhibitorViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ExhibitorViewHolder(LayoutInflater.from(context).inflate(R.layout
                .adapter_item_exhibitor, parent, false));
    }

    @Override
    public void onBindItemViewHolder(BaseGuideViewHolder holderGuide, int position) {
        if (holderGuide instanceof ExhibitorViewHolder) {
            ExhibitorViewHolder holder = (ExhibitorViewHolder) holderGuide;
            // The cast holds because the base class routes only non-String entries to item
            // holders.
            Exhibitor exhibitor = (Exhibitor) items.get(position);

            Utils.setValueOrHide(exhibitor.company, holder.name);
            Utils.setValueOrHide(exhibitor.booth, holder.booth);

            String imageUrl = Utils.nullSafe(() -> exhibitor.logo.getURL());
            // A recycled holder may still have a logo load in flight for its previous exhibitor;
            // cancelling it keeps that result from landing in this row.
            if (holder.logoTarget != null) {
                Picasso.with(context).cancelRequest(holder.logoTarget);
            }
            // Picasso keeps targets only by weak reference, so storing the target on the holder
            // keeps it alive until the load finishes.
            holder.logoTarget = new GuideCircleIconTarget(holder.photoImageView);
            Picasso.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.wide_guide_placeholder)
                    .error(R.drawable.wide_guide_placeholder)
                    .into(holder.logoTarget);

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(view -> itemClickListener.call(exhibitor));
            }
            // After a bookmark change the row is redrawn, so its button is bound again with the
            // new state.
            bookmarkController.bindBookmarkButton(exhibitor, holder.bookmarkButton, () -> notifyItemChanged(position));

        }
    }

    public static class ExhibitorViewHolder extends BaseGuideViewHolder {
        RoundedImageView photoImageView;
        TextView name;
        TextView booth;
        ImageView bookmarkButton;
        GuideCircleIconTarget logoTarget;

        public ExhibitorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
