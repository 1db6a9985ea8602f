/*
 * Hosts one fragment as modal content and keeps the toolbar in step with it. The intent builders
 * pack the fragment's class name, its arguments and an up-icon flag into the launch intent. On a
 * fresh start onCreate rebuilds that fragment from them and adds it to the content frame. Whenever
 * the shown fragment changes, through switchContent or a back stack change,
 * configureToolbarForFragment applies that fragment's toolbar settings and title.
 */
package com.brivivel.android.app.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.internal.VersionUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

/**
 * Activity for handling various content from event
 * integration. It shows a single fragment, given by its
 * class name and arguments, as modal content.
 */
public class ModalEventActivity extends BaseAppActivity {

    /**
     * Intent extra key for the up-icon flag; onCreate reads it with a default of true, so an
     * intent without it shows the icon.
     */
    public static final String ADD_UP = "addUp";

    /**
     * Start ModalEventActivity with specified fragment as a main content
     *
     * @param addUp indicates whether or not show 'up' icon in the toolbar
     */
    public static Intent intent(Context context, String appId, String eventId, BaseFragment fragment, boolean addUp) {
        Intent intent = new Intent(context, ModalEventActivity.class);
        BaseAppActivity.putArgs(intent, appId, eventId);

        // Only the class name and arguments travel, not the instance, so onCreate shows a new
        // instance and any state kept outside the arguments is lost.
        intent
                .putExtra("fragmentName", fragment.getClass().getName())
                .putExtra("fragmentArgs", fragment.getArguments())
                .putExtra(ADD_UP, addUp);
        return intent;
    }

    /**
     * Short version of {@link #intent(Context, String, String, BaseFragment, boolean)}.
     * Gives you the same functionality as {@link #intent(Context, String, String, BaseFragment, boolean)}
     * with the 'up' icon shown in the toolbar
     */
    public static Intent intent(Context context, String appId, String eventId, BaseFragment fragment) {
        return intent(context, appId, eventId, fragment, true);
    }

    /**
     * Assigned by the view binder during ButterKnife.bind and null before it, hence
     * package-private.
     */
    Toolbar activityToolbar;
    View toolbarPaddingView;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int color = getAppColor();
        // setStatusBarColor exists from Lollipop on and needs the window to draw system bar
        // backgrounds without a translucent status bar, hence the two flag changes first.
        if (VersionUtils.isAtLeastL()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarColor = Utils.getStatusBarColor(color, this);
            window.setStatusBarColor(statusBarColor);
        }

        setContentView(R.layout.activity_modal_event);
        // Must precede setSupportActionBar, which would otherwise receive a null toolbar.
        ButterKnife.bind(this);

        setSupportActionBar(activityToolbar);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // keeps the toolbar in line with the fragment currently shown after back stack changes
        fragmentManager.addOnBackStackChangedListener(() -> onBackStackChanged(fragmentManager));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Intent intent = getIntent();
        boolean addUp = intent.getBooleanExtra(ADD_UP, true);
        // The icon is removed after the up setup above, so this is the last setting applied.
        if (!addUp) {
            activityToolbar.setNavigationIcon(null);
        }

        // After recreation the fragment manager restores the fragment itself, so adding another
        // would stack a duplicate; the restored one is read from the frame instead.
        // Fragment.instantiate needs a public no-argument constructor, and the cast fails if the
        // named class is not a BaseAppFragment.
        if (savedInstanceState == null) {
            BaseAppFragment fragment = (BaseAppFragment)Fragment.instantiate(
                    this,
                    getIntent().getStringExtra("fragmentName"),
                    getIntent().getBundleExtra("fragmentArgs"));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commit();
            configureToolbarForFragment(fragment);
        } else {
            onBackStackChanged(fragmentManager);
        }
    }

    /**
     * Reads whatever fragment now occupies content_frame, e.g. the previous one after Back pops a
     * switchContent transaction.
     */
    void onBackStackChanged(FragmentManager fragmentManager) {
        BaseAppFragment fragment = (BaseAppFragment)fragmentManager.findFragmentById(R.id.content_frame);
        configureToolbarForFragment(fragment);
    }

    @Override
    protected void setupAppStageComponent(AppStageComponent component) {
        component.inject(this);
    }

    /**
     * hideSystemToolbar hides both views; otherwise the toolbar shows and the padding view stays
     * only for fragments not drawn below it. Example: hideSystemToolbar false, isBelowToolbar true
     * gives a visible toolbar and a gone padding view.
     */
    private void configureToolbarForFragment(BaseFragment fragment) {
        if (fragment.hideSystemToolbar()) {
            toolbarPaddingView.setVisibility(View.GONE);
            activityToolbar.setVisibility(View.GONE);
        } else {
            activityToolbar.setVisibility(View.VISIBLE);
            boolean configValue = fragment.isBelowToolbar();
            toolbarPaddingView.setVisibility(configValue ? View.GONE : View.VISIBLE);
        }

        setupTitle(fragment);
    }

    /**
     * The transaction goes on the back stack so Back returns to the previous fragment; commit is
     * asynchronous, so the toolbar is configured from the new instance directly.
     */
    @Override
    public void switchContent(BaseFragment fragment, boolean animated) {
        getSupportFragmentManager()
                .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack((String) null)
                .commit();
        configureToolbarForFragment(fragment);
    }

    @Override
    public Toolbar getToolbar() {
        return activityToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the whole activity even when switched fragments are on the back stack; only
        // Back pops them.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
