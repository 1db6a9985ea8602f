/*
 * Turns a fixed list of section names into dropdown rows, each showing its name. The row at the
 * selected index is shaded light grey and every other row is white. The base class inflates the
 * row layout and hands a holder to bindView, while setSelectedIndex changes the index and makes
 * the visible rows rebind.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.confj9jxmu.R;

import java.util.List;

public class NavigatorDropdownAdapter extends ImmutableListCustomViewAdapter<String, NavigatorDropdownAdapter.ViewHolder> {

    /**
     * Starts at 0, so the first row is shaded before any selection is set.
     */
    private int mSelectedIndex = 0;

    public NavigatorDropdownAdapter(Context context, List<String> sections) {
        super(context, R.layout.widget_navigator_dropdown, sections, NavigatorDropdownAdapter.ViewHolder.class);
    }

    @Override
    protected void bindView(NavigatorDropdownAdapter.ViewHolder holder, String item, int position, View itemView, ViewGroup parent) {
        holder.textView.setText(item);
        // The colour is set in both branches because a recycled row may still carry the other
        // background.
        if (mSelectedIndex == position) {
            itemView.setBackgroundColor(0xfff2f5f7);
        } else {
            itemView.setBackgroundColor(0xffffffff);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        // The rebind is what repaints the backgrounds; an index outside the list shades no row.
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView textView;
    }
}
