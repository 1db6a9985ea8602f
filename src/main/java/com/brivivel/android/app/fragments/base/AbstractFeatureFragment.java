/*
 * Base for fragments that each show one feature of the application config, found by the id stored
 * in the arguments. create packs the id and title into the arguments, and onCreate reads the id
 * and logs provider errors. onCreateView nests the subclass layout inside a swipe-to-refresh
 * container and binds views over the whole tree. Each config the provider emits is then searched
 * for the feature: a match goes to onFeatureLoaded, and no match replaces the screen with the
 * timeline. Pull-to-refresh asks the provider to refresh and shows its busy flag on the spinner.
 */
package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.AdapterDataObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.confj9jxmu.R;
import javax.inject.Inject;

/**
 * Base class for feature based fragments.
 * Keeps feature id and title and updates info from AppStageConfig
 *
 * @param <T> feature type
 */
@SuppressWarnings("unchecked")
public abstract class AbstractFeatureFragment<T extends Feature>
        extends SearchableFragment
        implements AppStageInjectable {

    public static <T extends Feature, F extends AbstractFeatureFragment<T>> F create(T feature, Class<F> fragmentClass,
            Context context) {
        Bundle args = new Bundle();
        args.putString("featureId", feature.id);
        args.putString(PARAM_TITLE, feature.name);

        // Fragment.instantiate builds the class by name from fragmentClass, so F needs a public
        // no-argument constructor; the cast to F is unchecked.
        F fragment = (F) Fragment.instantiate(context, fragmentClass.getName(), args);

        return fragment;
    }

    @Inject protected HoustonProvider houstonProvider;

    @BriefcaseEventId
    @Inject protected String briefcaseEventId;

    /**
     * This private key is separate from WebViewFragment's title key of the same name.
     */
    private static final String PARAM_TITLE = "AbstractFeatureFragment.PARAM_TITLE";

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView emptyTextView;
    protected TextView noContentTextView;

    protected View featureView;
    protected String featureId;

    @Inject BookmarkController bookmarkController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set once here; handleConfig looks up the feature by this id on every config emission.
        featureId = getArguments().getString("featureId");

        addSubscription(houstonProvider.errors()
                .subscribe(AbstractFeatureFragment::logFeatureError));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_abstract_feature, container, false);

        // Inflated without a parent so it can be added to the swipe layout next; its root's layout
        // parameters are therefore not applied.
        featureView = inflater.inflate(getLayoutId(), null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.addView(featureView);

        // Binding runs on the root after the feature view is attached, so ids from both layouts
        // resolve.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list;
    }

    @Override
    public String getTitle(Context context) {
        return getArguments().getString(PARAM_TITLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(this::refreshApp);
        swipeRefreshLayout.setColorSchemeResources(R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red);

        // Each config emission runs handleConfig again, so onFeatureLoaded can be called many
        // times for one view.
        addViewSubscription(houstonProvider.getApplicationConfig()
                .subscribe(this::handleConfig));
    }

    final void refreshApp() {
        Log.d("feature_fragment", "refreshing app");
        // Each Boolean emitted by refresh sets the spinner, so it turns off when the provider
        // emits false.
        addViewSubscription(houstonProvider
                .refresh()
                .subscribe(this::setRefreshingState)
        );
    }

    final void setRefreshingState(Boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    final void handleConfig(AppStageConfig config) {
        // Example: if the config no longer holds a feature with featureId, the lookup returns null
        // and a new timeline replaces this fragment.
        T feature = (T) config.data.getFeatureById(featureId);
        if (feature == null) {
            getBaseActivity().switchContent(new TimeLineFragment(), Source.FRAGMENT, true);
        } else {
            onFeatureLoaded(feature, config);
        }
    }

    protected abstract void onFeatureLoaded(T feature, AppStageConfig config);

    /**
     * Errors are only logged; nothing is shown to the user.
     */
    static void logFeatureError(Throwable ignore) {
        Log.e("feature fragment", "checking error handling", ignore);
    }

    /**
     * The observer shows the empty text while the adapter has no items. It runs once right away so
     * the view matches the current count, and the caller registers it on the adapter for later
     * changes.
     */
    protected AdapterDataObserver observeAdapter(Adapter adapter) {
        AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) {
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    emptyTextView.setVisibility(View.GONE);
                }
            }
        };
        adapterDataObserver.onChanged();
        return adapterDataObserver;
    }
}
