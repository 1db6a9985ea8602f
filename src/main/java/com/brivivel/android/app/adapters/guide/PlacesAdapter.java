/*
 * Fills a sectioned RecyclerView list with places, each shown by name, address, group icon and
 * bookmark button. A caller either passes a flat list to setItems or passes pairs of group and
 * places to setPlacesGroups, which adds a header entry (the group name) before each group's
 * places. The base class creates and binds header rows itself and hands item rows to the two
 * overrides here. A row's click and bookmark callbacks are set up again each time the row is
 * bound.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.confj9jxmu.R;

import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Sectioned list adapter for places.
 */
public class PlacesAdapter extends BaseGuideSectionedAdapter<Place> {

    /**
     * Builds the adapter and loads the list at once, the same as calling the two-argument
     * constructor and then setItems.
     */
    public PlacesAdapter(Context context, BookmarkController bookmarkController, List<Place> items) {
        this(context, bookmarkController);
        setItems(items);
    }

    public PlacesAdapter(Context context, BookmarkController bookmarkController) {
        super(context, bookmarkController);
    }

    @Override
    protected BaseGuideViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return new PlacesViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_place, viewGroup, false));
    }

    @Override
    protected void onBindItemViewHolder(final BaseGuideViewHolder viewHolder, int position) {
        // The base class may pass holders of other types, such as header rows, so only
        // PlacesViewHolder rows get place data.
        if(viewHolder instanceof PlacesViewHolder) {
            final PlacesViewHolder holder = (PlacesViewHolder) viewHolder;

            final Place place = getItem(position);

            Utils.setValueOrHide(place.name, holder.nameTextView);
            Utils.setValueOrHide(place.address, holder.addressTextView);

            // The place works out its own icon resource from its group, so rows in one group share
            // the same pin image.
            holder.mapPin.setImageDrawable(context.getResources().getDrawable(place.getGroupIcon(context)));

            if (itemClickListener != null) {
                // The listener is only set when a click listener is present. A recycled row that
                // had a listener before keeps the old one.
                holder.itemView.setOnClickListener(v -> {
                    itemClickListener.call(place);
                });
            }

            // When the bookmark changes, only this row is redrawn, using the position captured
            // when the row was bound.
            bookmarkController.bindBookmarkButton(place, holder.bookmarksButton, () -> notifyItemChanged(position));
        }
    }

    public void setPlacesGroups(List<Pair<Group, List<Place>>> groupedPlaces) {
        // The list is rebuilt from scratch. For example, with groups A holding two places and B
        // holding one, it becomes [A, p1, p2, B, p3], five entries in all.
        items.clear();

        for (Pair<Group, List<Place>> group : groupedPlaces) {
            items.add(group.first.name);

            for (Place place : group.second) {
                items.add(place);
            }
        }

        // A full refresh is used because the list length and the header positions may both have
        // changed.
        notifyDataSetChanged();
    }

    public class PlacesViewHolder extends BaseGuideViewHolder {

        @Bind(R.id.name_text_view)    TextView nameTextView;
        @Bind(R.id.address_text_view) TextView addressTextView;
        @Bind(R.id.map_pin)           ImageView mapPin;
        @Bind(R.id.bookmark_button)   ImageView bookmarksButton;

        public PlacesViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
