/*
 * Shows a single BaseFragment on a modal screen whose toolbar is tinted with the app colour and
 * whose navigation button closes the screen. Callers build the Intent through the intent
 * overloads, which carry the fragment's class name and arguments, the app and event ids, and a
 * navigate_up flag that defaults to false. On a fresh start onCreate recreates the fragment from
 * those extras; on recreation it restores toolbar visibility from the saved Bundle.
 */
package com.brivivel.android.app.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.internal.VersionUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

public class ModalActivity extends BaseAppActivity {
    public static final String TOOLBAR_VISIBLE = "toolbar_visible";

    Toolbar toolbar;
    FrameLayout contentFrame;

    public static Intent intent(Context ctx, String appId, String eventId,
                                BaseFragment fragment, boolean openUpNavigation) {
        Intent i = new Intent(ctx, ModalActivity.class);
        BaseAppActivity.putArgs(i, appId, eventId);

        i.putExtra("fragmentName", fragment.getClass().getName())
                .putExtra("fragmentArgs", fragment.getArguments())
                .putExtra("navigate_up", openUpNavigation);

        return i;
    }

    public static Intent intent(Context ctx, String appId, String eventId,
                                BaseFragment fragment) {
        return intent(ctx, appId, eventId, fragment, false);
    }

    public static Intent intent(BaseAppActivity from, BaseFragment fragment) {
        return intent(from, from.appId, from.eventId, fragment);
    }

    public static Intent intent(BaseAppActivity from, BaseFragment fragment, boolean openUp) {
        return intent(from, from.appId, from.eventId, fragment, openUp);
    }

    @SuppressLint("NewApi")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app colour is read once and used both for the status bar, through
        // Utils.getStatusBarColor, and as the toolbar background below.
        int color = getAppColor();

        if (VersionUtils.isAtLeastL()) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The status bar colour only shows with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared.
            window.setStatusBarColor(Utils.getStatusBarColor(color, this));
        }

        setContentView(R.layout.activity_modal);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        if(savedInstanceState == null) {
            BaseFragment initialFragment = (BaseFragment) Fragment
                    .instantiate(this, getIntent().getStringExtra("fragmentName"),
                            getIntent().getBundleExtra("fragmentArgs"));

            setupTitle(initialFragment);

            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, initialFragment).commit();

            // Visibility follows the fragment's hideSystemToolbar: true gives GONE.
            toolbar.setVisibility(initialFragment.hideSystemToolbar() ? View.GONE : View.VISIBLE);

            //get fragment title
            getSupportFragmentManager().executePendingTransactions();
            // executePendingTransactions runs the add synchronously, so this second setupTitle
            // sees the fragment already attached, unlike the call made before the commit.
            setupTitle(initialFragment);
        } else {
            // Bundle.getBoolean returns false for a missing key, so a Bundle without
            // TOOLBAR_VISIBLE restores the toolbar as GONE.
            toolbar.setVisibility(savedInstanceState.getBoolean(TOOLBAR_VISIBLE)
                    ? View.VISIBLE : View.GONE);
        }

        boolean navigateUp = getIntent().getBooleanExtra("navigate_up", false);

        toolbar.setBackgroundColor(color);
        // When navigate_up is true the toolbar shows the abc_ic_ab_back_mtrl_am_alpha icon; when
        // it is false or absent it shows abc_ic_clear_mtrl_alpha. Either way the click handler
        // below does the same thing.
        toolbar.setNavigationIcon(navigateUp
                ? R.drawable.abc_ic_ab_back_mtrl_am_alpha
                : R.drawable.abc_ic_clear_mtrl_alpha);
        toolbar.setNavigationOnClickListener(view -> {
            // The activity finishes only when noFragmentInterceptsBack() returns true.
            if(noFragmentInterceptsBack()) {
                finish();
            }
            //noop, if fragment did handle back
        });
    }

    @Override protected void setupAppStageComponent(AppStageComponent component) {
        component.inject(this);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a boolean and read back in the else branch of onCreate.
        outState.putBoolean(TOOLBAR_VISIBLE, toolbar.getVisibility() == View.VISIBLE);
    }

    @Override public Toolbar getToolbar() {
        return toolbar;
    }
}
