package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.utils.AppStageInjectable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment of an app stage: injected from its activity's stage component when it implements
 * AppStageInjectable, and holding its subscriptions until the end of the fragment, of its view,
 * or of its resumed state.
 */
public abstract class BaseAppFragment extends BaseFragment {

    public static final String PARAM_IS_LAUNCHED_FROM_GUIDE = "BaseAppFragment.PARAM_IS_LAUNCHED_FROM_GUIDE";

    private final CompositeSubscription mDestroySubscriptions = new CompositeSubscription();
    private final CompositeSubscription mDestroyViewSubscriptions = new CompositeSubscription();
    private final CompositeSubscription mPauseSubscriptions = new CompositeSubscription();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained fragment is injected once: its onCreate, which builds on what it was given,
        // runs only at its first attach.
        if (this instanceof AppStageInjectable && !getRetainInstance()) {
            getBaseActivity().inject((AppStageInjectable) this);
        }
    }

    public BaseAppActivity getBaseActivity() {
        return (BaseAppActivity) getActivity();
    }

    // Kept until onDestroy.

    public void addSubscription(Subscription subscription) {
        mDestroySubscriptions.add(subscription);
    }

    public void add(Subscription subscription) {
        addSubscription(subscription);
    }

    public void keepSubscription(Subscription subscription) {
        addSubscription(subscription);
    }

    public void unsubscribeOnDestroy(Subscription subscription) {
        addSubscription(subscription);
    }

    // Kept until onDestroyView.

    public void addViewSubscription(Subscription subscription) {
        mDestroyViewSubscriptions.add(subscription);
    }

    public void addUiSubscription(Subscription subscription) {
        addViewSubscription(subscription);
    }

    public void bindSubscription(Subscription subscription) {
        addViewSubscription(subscription);
    }

    public void subscribe(Subscription subscription) {
        addViewSubscription(subscription);
    }

    public void unsubscribeOnDestroyView(Subscription subscription) {
        addViewSubscription(subscription);
    }

    // Kept until onPause.

    public void addResumeSubscription(Subscription subscription) {
        mPauseSubscriptions.add(subscription);
    }

    public void unsubscribeOnPause(Subscription subscription) {
        addResumeSubscription(subscription);
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null && !shouldShowActionBar()) {
            actionBar.hide();
        }
    }

    @Override
    public void onStop() {
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null && !shouldShowActionBar()) {
            actionBar.show();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        mPauseSubscriptions.clear();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mDestroyViewSubscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDestroySubscriptions.clear();
        super.onDestroy();
    }

    /**
     * Leaves this fragment: pops it when it was pushed on a back stack, otherwise finishes the
     * activity it fills. Nothing happens while canClose() refuses.
     */
    public void closeFragment() {
        if (!canClose() || getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            getActivity().finish();
        }
    }

    protected boolean canClose() {
        return true;
    }

    /**
     * True for the fragment a guide tab or dashboard tile opened (see PARAM_IS_LAUNCHED_FROM_GUIDE).
     */
    public boolean isRootFragment() {
        return getArguments() != null && getArguments().getBoolean(PARAM_IS_LAUNCHED_FROM_GUIDE, false);
    }

    protected boolean shouldShowActionBar() {
        return true;
    }

    protected boolean isNavigationAllowed() {
        return true;
    }

    protected boolean isSearchable() {
        return true;
    }
}
