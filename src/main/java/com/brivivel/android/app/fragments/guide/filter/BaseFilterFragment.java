/*
 * Base for filter screens: it inflates a shared frame holding the apply and reset buttons, inserts
 * the subclass layout into its content frame and binds both. Subclasses supply the layout, the
 * filter data, the view binding and the result count. After the view is created and after every
 * change, the apply button shows either a show-all label for an empty filter or the number of
 * matching results. Apply returns the filter data as a RESULT_OK extra under "filter" and finishes
 * the activity.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.confj9jxmu.R;

public abstract class BaseFilterFragment<T extends FilterData> extends BaseAppFragment {

    public static final String RESULT_FILTER = "filter";

    Button applyButton;

    protected abstract int getLayoutId();

    protected abstract T getFilterData();

    protected abstract void bindFilterViews();

    protected abstract int getResultCount();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedState) {
        View v = inflater.inflate(R.layout.fragment_filter_base, container, false);
        FrameLayout contentFrame = (FrameLayout) v.findViewById(R.id.content_frame);
        // The subclass layout must be inside the frame before ButterKnife.bind, so the base and
        // subclass ids are all found in one pass.
        inflater.inflate(getLayoutId(), contentFrame, true);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are restored from the filter data before the button text is computed, so the count
        // matches the restored state.
        bindFilterViews();
        updateApplyButton();
    }

    protected void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_FILTER, getFilterData());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.filter);
    }

    protected void resetFilter() {
        // Clears the same data object in place, then rebuilds the views from it and refreshes the
        // button.
        getFilterData().clear();
        bindFilterViews();
        updateApplyButton();
    }

    protected void updateApplyButton() {
        // An empty filter shows the show-all label without counting any results.
        if (getFilterData().isEmpty()) {
            applyButton.setText(R.string.show_all);
        } else {
            applyButton.setText(getString(R.string.show_d_results, getResultCount()));
        }
    }

}
