package com.brivivel.android.app.activities;

import com.brivivel.android.app.activities.base.BaseNavigationDrawerActivity;
import com.brivivel.android.app.dagger.components.AppStageComponent;

/**
 * Social-build host of a fragment opened by switchContent: the main layout with a back arrow
 * (see BaseNavigationDrawerActivity) around the fragment named in the intent.
 */
public class DetailsActivity extends BaseNavigationDrawerActivity {

    @Override protected void setupAppStageComponent(AppStageComponent component) {
        component.inject(this);
    }
}
