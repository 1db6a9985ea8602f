/*
 * Shows features as guide list rows inflated from adapter_item_feature_guide_list. Each row gets
 * the feature's icon resource, tinted with one shared color, and the feature's name. Binding
 * matches FeaturesGridAdapter and differs only in the layout used.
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

public class FeaturesGuideListAdapter extends ImmutableListCustomViewAdapter<Feature, FeaturesGuideListAdapter.FeatureViewHolder> {
    public FeaturesGuideListAdapter(Context context) {
        super(context, R.layout.adapter_item_feature_guide_list, FeaturesGuideListAdapter.FeatureViewHolder.class);
    }

    @Override
    protected void bindView(FeaturesGuideListAdapter.FeatureViewHolder holder, Feature item, int position, View convertView, ViewGroup parent) {
        // Every row is tinted the same color, so nothing depends on position and recycled rows
        // need no reset.
        Utils.setImageViewOverrideColor(holder.iconImageView, getContext().getResources().getColor(R.color.icon_guide_feature_color));
        holder.iconImageView.setImageResource(FeaturesUtils.getIconResource(getContext(), item));
        holder.nameTextView.setText(item.name);
    }

    public static class FeatureViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
    }
}
