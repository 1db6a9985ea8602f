/*
 * Holds a filter row's text view, which ButterKnife fills in the constructor, and sets its label
 * and trailing icon.
 */
package com.brivivel.android.app.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Filter row: the name with the check mark drawn at its end.
 */
public class FilterViewHolder extends RecyclerView.ViewHolder {
    TextView filterName;

    public FilterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setText(CharSequence text) {
        filterName.setText(text);
    }

    public void setDrawable(int drawableRes) {
        // The drawable goes on the right and 0 clears every other side, so passing 0 removes the
        // mark.
        filterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }
}
