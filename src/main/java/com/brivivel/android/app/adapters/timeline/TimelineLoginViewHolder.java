/*
 * Timeline row that asks the user to log in or complete a profile. Its view is a base layout with
 * a badge layout nested in its login container. A tap on the create-profile button, wired by the
 * view binder, requests the login-or-complete-profile fragment from the adapter's flow utilities.
 * The result is observed on the main thread, the base activity switches to that fragment, and
 * errors are logged.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.confj9jxmu.R;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class TimelineLoginViewHolder extends TimelineViewHolder {

    protected TimelineLoginViewHolder(BaseSocialContentAdapter socialContentAdapter, ViewGroup parent) {
        super(socialContentAdapter, createView(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    protected void bindView(TimeLineItem item, Context parentContext) {
    }

    public void onClick(View v) {
        // observeOn moves the fragment switch onto the main thread, whatever thread the flow emits
        // on.
        getBaseSocialContentAdapter().mFlowUtils.loginOrCompleteProfileFragment()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginFragmentReady,
                        throwable -> Timber.e(throwable, "login flow failed"));
    }

    final void onLoginFragmentReady(BaseAppFragment fragment) {
        getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().switchContent(fragment);
    }

    protected static View createView(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup base = (ViewGroup) inflater.inflate(R.layout.adapter_item_timeline_login, parent, false);

        ViewGroup loginContainer = (ViewGroup) base.findViewById(R.id.login_container);

        // With attachToRoot set to true, inflate returns the timeline_item_layout wrapper holding
        // the badge layout. The wrapper is not yet in loginContainer, which is why it is added on
        // the next step.
        View customBadgeView = inflater.inflate(R.layout.include_badge_layout, inflateContainer(loginContainer),
                true);

        loginContainer.addView(customBadgeView);

        return base;
    }
}
