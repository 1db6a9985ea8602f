/*
 * Shows features as grid cells from adapter_item_feature_grid, each with a tinted icon and the
 * feature name. Unlike FeaturesAdapter it has no selection state, so every cell is bound the same
 * way.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

public class FeaturesGridAdapter extends ImmutableListCustomViewAdapter<Feature, FeaturesGridAdapter.FeatureViewHolder> {
    public FeaturesGridAdapter(Context context) {
        super(context, R.layout.adapter_item_feature_grid, FeaturesGridAdapter.FeatureViewHolder.class);
    }

    @Override
    protected void bindView(FeaturesGridAdapter.FeatureViewHolder holder, Feature item, int position, View convertView, ViewGroup parent) {
        // Every cell gets the same icon_guide_feature_color tint, so nothing depends on position
        // and recycled cells need no reset.
        Utils.setImageViewOverrideColor(holder.iconImageView, getContext().getResources().getColor(R.color.icon_guide_feature_color));
        holder.iconImageView.setImageResource(FeaturesUtils.getIconResource(getContext(), item));
        holder.nameTextView.setText(item.name);
    }

    public static class FeatureViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
    }
}
