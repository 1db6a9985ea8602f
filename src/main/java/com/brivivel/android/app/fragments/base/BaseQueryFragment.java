/*
 * Base for list screens using the fragment_query layout. The view binder fills the list,
 * swipe-refresh and progress fields, onViewCreated sets the refresh spinner colours, and
 * subclasses override onQuerySelected to react to a chosen query.
 */
package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public abstract class BaseQueryFragment extends BaseAppFragment {

    /**
     * Argument keys for subclass bundles, prefixed with the class name so they stay distinct from
     * other fragments' keys.
     */
    public static final String PARAM_ID = "BaseQueryFragment.PARAM_ID";
    public static final String PARAM_ARG = "BaseQueryFragment.PARAM_ARG";
    public static final String PARAM_TYPE = "BaseQueryFragment.PARAM_TYPE";
    public static final String PARAM_FEATURE_ID = "BaseQueryFragment.PARAM_FEATURE_ID";
    public static final String PARAM_ICON = "BaseQueryFragment.PARAM_ICON";
    public static final String PARAM_FEATURE_NAME = "BaseQueryFragment.PARAM_FEATURE_NAME";

    public ListView listView;
    protected SwipeRefreshLayout refreshLayout;
    protected ProgressLayout progressLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_query;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner cycles through these four colours; refreshLayout must already be bound here,
        // or the call throws NullPointerException.
        refreshLayout.setColorSchemeResources(R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red);
    }

    /**
     * Does nothing by default; subclasses override it when they need to react to a selected query.
     */
    public void onQuerySelected(KeenHelper keenHelper, String queryName) {
        // empty
    }

}
