package com.brivivel.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.confj9jxmu.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;
import timber.log.Timber;

/**
 * Base of the activities that show one root fragment in content_frame: Main and Guide, and the
 * details hosts opened by switchContent. The fragment comes from the intent (fragmentName and
 * fragmentArgs, as for ModalActivity) or, without one, from the stage config.
 */
public abstract class BaseMainActivity extends BaseAppActivity {

    public static final String FRAGMENT_NAME = "fragmentName";
    public static final String FRAGMENT_ARGS = "fragmentArgs";

    View noInternetConnectionView;

    protected boolean drawerOpen = false;
    protected boolean showNotificationIcon = false;

    private Subscription mConfigSubscription = Subscriptions.empty();

    public static Intent intent(BaseAppActivity from, Class<? extends BaseMainActivity> clazz,
                                String appId, String eventId, BaseFragment fragment) {
        Intent intent = new Intent(from, clazz);
        BaseAppActivity.putArgs(intent, appId, eventId);
        intent.putExtra(FRAGMENT_NAME, fragment.getClass().getName())
                .putExtra(FRAGMENT_ARGS, fragment.getArguments());
        return intent;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        View root = findViewById(R.id.drawer_layout);
        if (root instanceof DrawerLayout) {
            DrawerLayout drawerLayout = (DrawerLayout) root;
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    drawerOpen = true;
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    drawerOpen = drawerLayout.isDrawerOpen(android.support.v4.view.GravityCompat.START)
                            || drawerLayout.isDrawerOpen(android.support.v4.view.GravityCompat.END);
                }
            });
        }

        // After a restore the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            showContent(getIntent(), false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showContent(intent, true);
    }

    private void showContent(Intent intent, boolean stageRoot) {
        String fragmentName = intent.getStringExtra(FRAGMENT_NAME);
        if (fragmentName != null) {
            setupFragment((BaseAppFragment) Fragment.instantiate(this, fragmentName,
                    intent.getBundleExtra(FRAGMENT_ARGS)));
        } else {
            mConfigSubscription.unsubscribe();
            mConfigSubscription = getHoustonProvider().getApplicationConfig()
                    .first()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(config -> {
                        if (!isFinishing()) {
                            setupFragment(stageRoot
                                    ? createStageFragment(config)
                                    : createInitialFragment(config));
                        }
                    }, e -> Timber.e(e, "can not load the stage config"));
        }
    }

    @Override
    protected void onDestroy() {
        mConfigSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * The first fragment of this activity when the intent names none.
     */
    protected BaseAppFragment createInitialFragment(AppStageConfig appStageConfig) {
        return createStageFragment(appStageConfig);
    }

    /**
     * The root of the stage, shown again when the activity is reopened without a fragment.
     */
    protected BaseAppFragment createStageFragment(AppStageConfig stageConfig) {
        return createRootFragment(stageConfig.data.isEventOrSingleEvent());
    }

    /**
     * An event (or a single-event app) opens on its timeline, a multi-event app on its events.
     */
    protected BaseAppFragment createRootFragment(boolean isEventOrSingleEvent) {
        return isEventOrSingleEvent ? TimeLineFragment.newInstance() : EventsListFragment.newInstance();
    }

    protected abstract void setupFragment(BaseAppFragment fragment);

    /**
     * With back allowed the fragment becomes this activity's content; otherwise it opens in its
     * own host as switchContent does.
     */
    public void switchContentImmediately(BaseFragment fragment, boolean isBackAllowed) {
        if (isBackAllowed) {
            setupFragment((BaseAppFragment) fragment);
        } else {
            openFragment(fragment, false);
        }
    }

    @Override
    protected void applyAppColor(int color) {
        super.applyAppColor(color);
        updateStatusBarColor(color);
    }

    /**
     * Called with each app color; subclasses color their status bar.
     */
    protected void updateStatusBarColor(int color) {
    }
}
