/*
 * Adapter for the picker dialog rows, each showing a text label and an icon.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.confj9jxmu.R;

import java.util.List;

class ImagePickFragment$ArrayAdapterWithIcon extends ArrayAdapter<Pair<String, Integer>> {

    public ImagePickFragment$ArrayAdapterWithIcon(Context context, List<Pair<String, Integer>> items) {
        super(context, R.layout.dialog_edit_photo_item, R.id.action_text, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<String, Integer> item = getItem(position);
        // The base ArrayAdapter inflates or reuses the row and puts the pair's toString into
        // action_text. That text is then replaced by first, and second supplies the drawable
        // resource for action_icon.
        View view = super.getView(position, convertView, parent);
        TextView actionText = (TextView) view.findViewById(R.id.action_text);
        actionText.setText(item.first);
        ImageView icon = (ImageView) view.findViewById(R.id.action_icon);
        icon.setImageResource(item.second);
        return view;
    }
}
