package com.brivivel.android.app.adapters.timeline;

import com.brivivel.android.app.activities.base.BaseAppActivity;

/**
 * The screen that shows a BaseSocialContentAdapter: holders navigate through its activity.
 */
public interface SocialAdapterContainer {
    BaseAppActivity getBaseActivity();

    void disableSwipeToRefresh(boolean disable);
}
