package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.utils.FlowUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Base of the adapters of social content. Holders reach the providers, the hosting screen and a
 * store that keeps per-item UI state (chosen poll options, pager pages) across rebinds.
 */
public abstract class BaseSocialContentAdapter extends RecyclerView.Adapter<TimelineViewHolder> {

    /**
     * What the hosting screen should load again.
     */
    public enum UpdateRequest {
        VIEWPORT, POLLS
    }

    @Inject
    SocialProvider mSocialProvider;

    @Inject
    LocalTimelineManager mLocalTimelineManager;

    @Inject
    FlowUtils mFlowUtils;

    private final SocialAdapterContainer mSocialAdapterContainer;

    private final Map<String, Object> mCustomStore = new HashMap<>();

    private final PublishSubject<UpdateRequest> mUpdatesRequests = PublishSubject.create();

    private String mMyAttendeeId;

    protected BaseSocialContentAdapter(SocialAdapterContainer socialAdapterContainer) {
        mSocialAdapterContainer = socialAdapterContainer;
        socialAdapterContainer.getBaseActivity().getAppStageComponent().inject(this);
    }

    public SocialAdapterContainer getSocialAdapterContainer() {
        return mSocialAdapterContainer;
    }

    public Context getContext() {
        return mSocialAdapterContainer.getBaseActivity();
    }

    public Map<String, Object> getCustomStore() {
        return mCustomStore;
    }

    public Observable<UpdateRequest> getUpdatesRequests() {
        return mUpdatesRequests;
    }

    public void requestUpdate(UpdateRequest request) {
        mUpdatesRequests.onNext(request);
    }

    /**
     * Redraws the rows after a local change of their content and asks for the visible content to be
     * loaded again.
     */
    public void refreshContent() {
        notifyDataSetChanged();
        requestUpdate(UpdateRequest.VIEWPORT);
    }

    /**
     * Runs the action with the user's attendee, after login if needed.
     */
    public void loginedAction(Action1<Attendee> action) {
        mFlowUtils.loginedAction(action, mSocialAdapterContainer.getBaseActivity());
    }

    public String getMyAttendeeId() {
        return mMyAttendeeId;
    }

    public String getMyId() {
        return mMyAttendeeId;
    }

    public void setMyAttendeeId(String myAttendeeId) {
        mMyAttendeeId = myAttendeeId;
        // The owner's menu and hidden content depend on it.
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(TimelineViewHolder holder) {
        holder.unsubscribe();
    }
}
