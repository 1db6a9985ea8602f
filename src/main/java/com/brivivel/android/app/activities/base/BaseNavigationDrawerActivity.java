/*
 * Hosts a two-drawer screen: a left menu at START and, at END, a right_drawer container holding a
 * NotificationCenterFragment, both driven by one ActionBarDrawerToggle attached to the bound
 * toolbar. onCreate binds the views before initWithDrawerLayout, because the toggle and its
 * listener read drawerLayout and toolbar. The drawer listener, the home button and
 * toogleNotificationCenter lock the opposite side closed so only one drawer is open, and it is
 * unlocked again once the open side closes. Left-menu navigation is queued on mDrawerHandler and
 * cancelled in onPause. setupFragment, the options menu and the saved-state methods keep the
 * notification icon flag and the toolbar and padding visibility in step with the current fragment.
 */
package com.brivivel.android.app.activities.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.BaseMainActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.slidingmenu.NotificationCenterFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import javax.inject.Inject;

public abstract class BaseNavigationDrawerActivity extends BaseMainActivity {

    private static final String IS_TOOLBAR_PADDING_VISIBLE = "is_toolbar_padding_visible";
    private static final String SAVED_STATE_HIDE_TOOLBAR = "hide_toolbar";
    private static final String SAVED_STATE_IS_DRAWER_INDICATOR_ENABLED = "BaseNavigationDrawerActivity.SAVED_STATE_IS_DRAWER_INDICATOR_ENABLED";
    /**
     * Delay in milliseconds, passed to postDelayed, between closing the drawers and replacing the
     * content fragment.
     */
    private static final int DELAY_BEFORE_SWITCH_CONTENT = 250;
    public static final String SAVED_STATE_SHOW_NOTIFICATION_ICON = "saved_state_notification_icon";

    protected Toolbar toolbar;
    protected View toolbarPaddingView;

    @Inject AppMetadataHelper appMetadataHelper;

    DrawerLayout drawerLayout;
    @Inject @AppId String appId;
    @Inject @EventId String eventId;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds the pending left-menu content switch; it is emptied before each new post and in
     * onPause, so at most one switch waits at a time.
     */
    private Handler mDrawerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView so the ids resolve, and must precede
        // setSupportActionBar and initWithDrawerLayout, which use the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        initWithDrawerLayout();
    }

    private void initWithDrawerLayout() {
        drawerLayout.setDrawerShadow(R.drawable.left_menu_drawer_shadow, GravityCompat.START);

        // The toggle drives the toolbar indicator; the overrides below add the cross-drawer
        // locking on top of its default behaviour.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // When one side is no longer open, the opposite side is unlocked again, undoing
                // the lock applied in onDrawerOpened.
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                            GravityCompat.END);
                }
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                            GravityCompat.START);
                }


            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening one side locks the other closed; opening END also tells the notification
                // fragment, if one is attached, that it was opened.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                            GravityCompat.END);
                }
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                            GravityCompat.START);

                    NotificationCenterFragment notificationCenterFragment =
                            (NotificationCenterFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.right_drawer);
                    if (notificationCenterFragment != null) {
                        notificationCenterFragment.onNotificationCenterOpened();
                    }
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Only the right drawer's slide reaches the toggle, so the toolbar indicator
                // follows the right drawer's movement and ignores the left menu.
                if (drawerView.getId() == R.id.right_drawer) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            }
        };

        drawerLayout.setDrawerListener(mDrawerToggle);

        // Allow navigating back inside app when its not main activity
        if (!(this instanceof MainActivity)) {
            // Outside MainActivity the hamburger is replaced by a back arrow whose click finishes
            // this activity instead of opening a drawer.
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationOnClickListener(view -> finish());
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
    }

    @Override
    protected void updateStatusBarColor(int color) {
        super.updateStatusBarColor(color);

        // The drawer layout draws behind the status bar, so it gets the colour computed by
        // Utils.getStatusBarColor as well.
        drawerLayout.setStatusBarBackgroundColor(Utils.getStatusBarColor(color, this));
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a queued left-menu switch so it cannot run while the activity is paused.
        mDrawerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // When getBackStackEntryCount() is positive home acts as back; otherwise it closes an open drawer, START first,
        // and only with both closed opens START after locking END.
        if (item.getItemId() == android.R.id.home) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                onBackPressed();
            } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                // END is locked before START opens so the right drawer cannot be swiped open
                // alongside it; onDrawerClosed unlocks it later.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                drawerLayout.openDrawer(GravityCompat.START);
            }

            handled = true;
        } else {
            int itemId = item.getItemId();
            // Every item other than home is delegated to the superclass.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back closes START first, then END, and only with both closed falls through to the normal
        // back handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator after a rotation or other
        // configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void switchContent(final BaseFragment fragment, Source source, boolean addToBackstack) {
        // Left-menu picks close both drawers, then replace the content 250 ms later; e.g. two taps
        // 100 ms apart cancel the first post, so only the second fragment is shown.
        if (source == Source.LEFT_MENU) {
            drawerLayout.closeDrawer(GravityCompat.START);
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            }

            mDrawerHandler.removeCallbacksAndMessages(null);
            mDrawerHandler.postDelayed(() -> {
                // Skips the switch if the activity began finishing during the delay.
                if (!isFinishing()) {
                    switchContentImmediately(fragment, addToBackstack);
                }
            }, DELAY_BEFORE_SWITCH_CONTENT);
        } else {
            super.switchContent(fragment, source, addToBackstack);
        }
    }

    /**
     * Closes START if it is open, then toggles END: an open END is closed and false is returned;
     * otherwise START is locked closed, END opens and true is returned.
     */
    public boolean toogleNotificationCenter() {
        boolean willBeOpen = true;
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            willBeOpen = false;
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    GravityCompat.START);
            drawerLayout.openDrawer(GravityCompat.END);
        }

        return willBeOpen;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem notificationCentertItem = menu.findItem(R.id.notification_center);
        // The flag comes from updateNotificationIcon or restored state; the click listener and
        // new-notifications badge are reapplied each time the menu is prepared.
        notificationCentertItem.setVisible(showNotificationIcon);

        if (showNotificationIcon) {
            View notificationCenterView = MenuItemCompat.getActionView(notificationCentertItem);
            notificationCenterView.setOnClickListener(v -> toogleNotificationCenter());
            notificationCenterView.findViewById(R.id.has_new_notifications)
                    .setVisibility(hasNewNotifications ? View.VISIBLE : View.GONE);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values are read back with matching keys in onRestoreInstanceState.
        outState.putBoolean(SAVED_STATE_IS_DRAWER_INDICATOR_ENABLED,
                mDrawerToggle.isDrawerIndicatorEnabled());
        outState.putBoolean(IS_TOOLBAR_PADDING_VISIBLE,
                toolbarPaddingView.getVisibility() == View.VISIBLE);
        outState.putBoolean(SAVED_STATE_SHOW_NOTIFICATION_ICON, showNotificationIcon);
        // Stores the toolbar's visibility constant, with View.VISIBLE passed to Utils.nullSafe as
        // the fallback value.
        outState.putInt(SAVED_STATE_HIDE_TOOLBAR,
                Utils.nullSafe(() -> getToolbar().getVisibility(), View.VISIBLE));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys default to indicator enabled, padding visible, notification icon hidden and
        // toolbar VISIBLE.
        mDrawerToggle.setDrawerIndicatorEnabled(savedInstanceState.getBoolean(
                SAVED_STATE_IS_DRAWER_INDICATOR_ENABLED, true));
        boolean isVisible = savedInstanceState.getBoolean(IS_TOOLBAR_PADDING_VISIBLE, true);
        toolbarPaddingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        showNotificationIcon =
                savedInstanceState.getBoolean(SAVED_STATE_SHOW_NOTIFICATION_ICON, false);
        Utils.nullSafe(() -> getToolbar().setVisibility(
                savedInstanceState.getInt(SAVED_STATE_HIDE_TOOLBAR, View.VISIBLE)));
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    protected void setupFragment(final BaseAppFragment fragment) {
        // commitAllowingStateLoss lets the replacement go through even after the activity state
        // has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();

        setupTitle(fragment);
        updateNotificationIcon(fragment);

        // E.g. hideToolbar true hides both toolbar and padding; hideToolbar false with
        // isBelowToolbar false shows both; with isBelowToolbar true only the toolbar shows.
        boolean hideToolbar = fragment.hideSystemToolbar();
        boolean showToolbarPadding = !hideToolbar && !fragment.isBelowToolbar();
        toolbarPaddingView.setVisibility(showToolbarPadding ? View.VISIBLE : View.GONE);
        Utils.nullSafe(() -> getToolbar().setVisibility(
                hideToolbar ? View.GONE : View.VISIBLE)
        );
    }

    @Override
    protected BaseAppFragment createStageFragment(AppStageConfig stageConfig) {
        return stageConfig.data instanceof AppConfigDetails
                ? createRootFragment(stageConfig.data.isEventOrSingleEvent())
                : createRootFragment(stageConfig.data.isEventOrSingleEvent());
    }

    private void updateNotificationIcon(BaseFragment fragment) {
        // This local shadows the shared flag; the flag is updated only when a notification
        // fragment sits in right_drawer, and the menu is invalidated so onPrepareOptionsMenu
        // applies it.
        boolean showNotificationIcon = fragment.isNotificationMenuVisible();
        NotificationCenterFragment notificationCenterFragment =
                (NotificationCenterFragment) getSupportFragmentManager().findFragmentById(R.id.right_drawer);
        if (notificationCenterFragment != null) {
            this.showNotificationIcon = showNotificationIcon;
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * This sets only END's lock mode; opening or closing either drawer later changes it again
     * through the listener above.
     */
    public void setRightDrawerLocked(boolean isRightDrawerLocked) {
        drawerLayout
                .setDrawerLockMode(isRightDrawerLocked
                        ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        : DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
    }
}
