/*
 * Shows a bar with the count of filtered results and a clear button; the constructor binds the
 * views, and clear hides the bar before calling the supplied callback.
 */
package com.brivivel.android.app.widget.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

public class FilterPanelController {

    View panelLayout;
    TextView resultsCountTextView;

    private BaseAppActivity mBaseAppActivity;
    private Runnable mOnClearListener;

    public FilterPanelController(
            BaseAppActivity baseAppActivity,
            View view, Runnable onClearListener) {
        mOnClearListener = onClearListener;
        mBaseAppActivity = baseAppActivity;
        // Binding must happen before the view fields are used; clear or setFilteredResultCount on
        // unbound fields would hit null views.
        ButterKnife.bind(this, view);
        // The background is a darker shade of the activity's app color.
        view.setBackgroundColor(Utils.darkerColor(baseAppActivity.getAppColor()));
    }

    public void clear() {
        panelLayout.setVisibility(View.GONE);
        // The callback must be non-null, since it runs on every clear.
        mOnClearListener.run();
    }

    public void setFilteredResultCount(int count) {
        resultsCountTextView.setText(mBaseAppActivity.getString(R.string.d_results, count));
    }
}
