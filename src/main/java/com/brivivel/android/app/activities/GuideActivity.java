/*
 * Runs the guide's main screen: a toolbar plus a bottom tab bar of four roots (home, bookmarks,
 * notes, search) that change the fragment in content_frame. Tab clicks build the target fragment
 * and pass it to the inherited switchContent. The setupFragment override highlights the matching
 * tab, replaces the content and shows or hides the toolbar. The home fragment is chosen from the
 * config's homeType and cached in mInitialFragment for later home taps, and toolbar visibility
 * survives recreation through the saved Bundle.
 */
package com.brivivel.android.app.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import javax.inject.Inject;

import butterknife.ButterKnife;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.bookmarks.BookmarkByEventFragment;
import com.brivivel.android.app.fragments.bookmarks.FeatureBookmarksFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardListFragment;
import com.brivivel.android.app.fragments.note.NewNoteFragment;
import com.brivivel.android.app.fragments.note.NotesFragment;
import com.brivivel.android.app.fragments.note.ViewNoteFragment;
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.providers.ReminderHelper;
import com.brivivel.android.app.providers.datasets.FeedbackSettingsReactiveDataset;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

public class GuideActivity extends BaseMainActivity {
    /**
     * The key stores the toolbar's View visibility as an int (VISIBLE or GONE), not a boolean.
     */
    private static final String SAVED_STATE_HIDE_TOOLBAR = "hide_toolbar";

    @Inject ReminderHelper reminderHelper;
    @Inject FeedbackSettingsReactiveDataset feedbackSettings;

    View rootHome;
    View rootBookmarks;
    View rootNotes;
    View rootSearch;
    View bottomTabBar;

    protected Toolbar toolbar;

    /**
     * Cached by createInitialFragment or onStartConfigLoaded; while it is null, a home tap loads
     * the config first.
     */
    private BaseAppFragment mInitialFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Must come after setContentView and before the toolbar and tab views are used below, or
        // those fields are still null.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // Home starts highlighted; setupFragment later moves the selection to the tab that matches
        // the fragment on screen.
        rootHome.setSelected(true);
        rootHome.setOnClickListener(this::onStartClick);
        rootBookmarks.setOnClickListener(this::openBookmarks);
        rootSearch.setOnClickListener(this::openSearch);
        rootNotes.setOnClickListener(this::openNotes);

        // Any back-stack change, such as a back press popping a fragment, retitles the toolbar
        // from the fragment now in content_frame.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateTitle);

        reminderHelper.updateReminderNotifications();
        feedbackSettings.update();

        View root = findViewById(R.id.drawer_layout);
        // The listener fires on every layout pass of drawer_layout, so the keyboard appearing or
        // going away is picked up without a separate callback.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged(root));
    }

    final void onNavigationClick(View view) {
        onBackPressed();
    }

    final void onStartClick(View view) {
        onStartFragmentClick();
    }

    final void openBookmarks(View view) {
        // Tapping the tab whose fragment is already shown does nothing, so repeated taps do not
        // stack copies.
        if(!(getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BookmarkByEventFragment)) {
            BookmarkByEventFragment bookmarksFragment = BookmarkByEventFragment.newInstance();
            Bundle fragArgs = new Bundle();
            fragArgs.putBoolean("BaseAppFragment.PARAM_IS_LAUNCHED_FROM_GUIDE", true);
            bookmarksFragment.setArguments(fragArgs);
            switchContent(bookmarksFragment, Source.FRAGMENT, true);
        }
    }

    final void openSearch(View view) {
        if(!(getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment)) {
            Bundle fragArgs = new Bundle();
            fragArgs.putBoolean("BaseAppFragment.PARAM_IS_LAUNCHED_FROM_GUIDE", true);
            SearchFragment searchFragment = new SearchFragment();
            searchFragment.setArguments(fragArgs);
            switchContent(searchFragment, Source.FRAGMENT, true);
        }
    }

    final void openNotes(View view) {
        if(!(getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotesFragment)) {
            Bundle fragArgs = new Bundle();
            fragArgs.putBoolean("BaseAppFragment.PARAM_IS_LAUNCHED_FROM_GUIDE", true);
            NotesFragment notesFragment = NotesFragment.newInstance();
            notesFragment.setArguments(fragArgs);
            switchContent(notesFragment, com.brivivel.android.app.ui.Source.FRAGMENT, true);
        }
    }

    final void updateTitle() {
        // Assumes content_frame holds a BaseAppFragment or nothing; when it holds nothing,
        // setupTitle receives null.
        setupTitle((BaseAppFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    // hides the bottom tab bar while the soft keyboard takes up screen height
    final void onLayoutChanged(View root) {
        // Example at density 3: 100 dp is 300 px. With a 1920 px root view and an 1100 px
        // drawer_layout, the 820 px gap exceeds that, so the tab bar is hidden.
        boolean keyboardShown = root.getRootView().getHeight() - root.getHeight()
                > Utils.dipToPixels(this, 100);
        bottomTabBar.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
    }

    @Override protected void setupAppStageComponent(AppStageComponent component) {
        component.inject(this);
    }

    @Override protected void setupFragment(BaseAppFragment fragment) {
        // All four tabs are cleared first so that exactly one ends up selected.
        rootHome.setSelected(false);
        rootBookmarks.setSelected(false);
        rootNotes.setSelected(false);
        rootSearch.setSelected(false);

        if(fragment instanceof BookmarkByEventFragment ||
                fragment instanceof FeatureBookmarksFragment) {
            rootBookmarks.setSelected(true);
        } else if (fragment instanceof NotesFragment ||
                fragment instanceof NewNoteFragment ||
                fragment instanceof ViewNoteFragment) {
            rootNotes.setSelected(true);
        } else if (fragment instanceof SearchFragment) {
            rootSearch.setSelected(true);
        } else {
            rootHome.setSelected(true);
            // Only the home branch sets the title here, to the application name; setupTitle below
            // runs for every fragment.
            toolbar.setTitle(mAppMetadataHelper.getApplicationName());
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
        setupTitle(fragment);

        boolean hideToolbar = fragment.hideSystemToolbar();
        // setToolbarHidden goes through Utils.nullSafe, as do the other toolbar accesses in this
        // class.
        Utils.nullSafe(() -> setToolbarHidden(hideToolbar));
    }

    final void setToolbarHidden(boolean hide) {
        getToolbar().setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override protected BaseAppFragment createInitialFragment(AppStageConfig appStageConfig) {
        // The check runs after lowercasing, so "List" or "LIST" picks GuideDashboardListFragment
        // and any other homeType picks GuideDashboardFragment.
        if (((AppConfigDetails) appStageConfig.data).appearance.homeType.toLowerCase().equals("list")) {
            mInitialFragment = GuideDashboardListFragment.newInstance();
        } else {
            mInitialFragment = new GuideDashboardFragment();
        }
        return mInitialFragment;
    }

    public void onStartFragmentClick() {
        switchToStartFragment();
    }

    @Override public Toolbar getToolbar() {
        return toolbar;
    }

    private void switchToStartFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Nothing happens when either dashboard type is already shown.
        if (!(currentFragment instanceof GuideDashboardListFragment)
                && !(currentFragment instanceof GuideDashboardFragment)) {
            if (mInitialFragment != null) {
                switchContent(mInitialFragment, true);
            } else {
              // first() takes a single config emission, so onStartConfigLoaded runs at most once
              // per tap.
              getHoustonProvider().getApplicationConfig().first()
                      .subscribe(this::onStartConfigLoaded);
            }
        }
    }

    final void onStartConfigLoaded(AppStageConfig appStageConfig){
        // Config whose data is not AppConfigDetails is ignored, and the current screen stays.
        if (appStageConfig.data instanceof AppConfigDetails) {
            if (((AppConfigDetails) appStageConfig.data).appearance.homeType.toLowerCase().equals("list")) {
                mInitialFragment = GuideDashboardListFragment.newInstance();
            } else {
                mInitialFragment = new GuideDashboardFragment();
            }
            // Unlike createInitialFragment, this path also shows the fragment, because it is
            // reached from a home tap.
            switchContent(mInitialFragment, true);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_STATE_HIDE_TOOLBAR,
                Utils.nullSafe(this::getToolbarVisibility, Integer.valueOf(View.VISIBLE)));
    }

    final Integer getToolbarVisibility() {
        return getToolbar().getVisibility();
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Utils.nullSafe(() -> restoreToolbarVisibility(savedInstanceState));
    }

    final void restoreToolbarVisibility(Bundle bundle) {
        // A Bundle without the key restores View.VISIBLE.
        getToolbar().setVisibility(bundle.getInt(SAVED_STATE_HIDE_TOOLBAR, View.VISIBLE));
    }

    @Override protected void updateStatusBarColor(int color) {
        super.updateStatusBarColor(color);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; the
            // whole block is skipped below API 21.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getStatusBarColor(color, this));
        }
    }
}
