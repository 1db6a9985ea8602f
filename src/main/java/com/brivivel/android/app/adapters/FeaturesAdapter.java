/*
 * Shows the list of features as menu rows, one of them highlighted as selected. bindView sets the
 * icon tint, icon image and name for every row, then applies either the selected or the normal
 * colors to the row background, text and color view. setSelectedIndex changes which position
 * counts as selected and rebinds all rows.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

public class FeaturesAdapter extends ImmutableListCustomViewAdapter<Feature, FeaturesAdapter.FeatureViewHolder> {

    /**
     * Position of the highlighted row. It starts at 0, so the first row is selected until
     * setSelectedIndex is called, and an index outside the list highlights nothing.
     */
    private int mSelectedIndex;

    public FeaturesAdapter(Context context) {
        super(context, R.layout.adapter_item_feature, FeaturesAdapter.FeatureViewHolder.class);
    }

    @Override
    protected void bindView(FeaturesAdapter.FeatureViewHolder holder, Feature item, int position, View convertView, ViewGroup parent) {
        // Both branches set the tint because a recycled icon may still carry the tint of the other
        // state.
        if (mSelectedIndex == position) {
            Utils.setImageViewOverrideColor(holder.iconImageView, getContext().getResources().getColor(R.color.left_menu_icon_selected));
        } else {
            Utils.setImageViewOverrideColor(holder.iconImageView, getContext().getResources().getColor(R.color.left_menu_icon_normal));

        }
        holder.iconImageView.setImageResource(FeaturesUtils.getIconResource(getContext(), item));
        holder.nameTextView.setText(item.name);

        // Each branch sets the background, the activated state, the text color and the color view
        // together, so a recycled row never mixes selected and normal styling.
        if (mSelectedIndex == position) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_left_menu_selected));
            convertView.setActivated(true);
            holder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.left_menu_item_selected));
            holder.colorView.setBackgroundColor(getContext().getResources().getColor(R.color.left_menu_item_selected));

        } else {
            // Clearing the background drawable removes the selected background color left by an
            // earlier bind.
            convertView.setBackgroundDrawable(null);
            convertView.setActivated(false);
            holder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.left_menu_item_normal));
            holder.colorView.setBackgroundColor(Color.TRANSPARENT);

        }
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, which moves the highlight from the old
     * position to the new one.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public static class FeatureViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
        View colorView;
    }
}
