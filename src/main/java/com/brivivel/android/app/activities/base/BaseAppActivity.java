/*
 * Base for screens that belong to one app stage. onCreate reads the app and event ids from the
 * launch intent, gets that stage's component from the application and passes it to the subclass
 * before the superclass is created. The toolbar title comes from two subjects: config results fill
 * the app title in onResume, and setupTitle fills the fragment title. While resumed, the
 * application config recolours the toolbar and stores the colour in app preferences. While
 * started, a no-internet banner follows the online flag. The navigation helpers choose the target
 * activity from the back flag, the fragment's modal mode and the social flag.
 */
package com.brivivel.android.app.activities.base;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.activities.BaseMainActivity;
import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.DetailsGuideActivity;
import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.ConfigDetails;
import com.brivivel.android.app.model.config.EventConfigDetails;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.receivers.NetworkChangeReceiver;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.confj9jxmu.R;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;
import javax.inject.Inject;

public abstract class BaseAppActivity extends BaseActivity {

    public static final String APP_ID = "mAppStageId";
    public static final String EVENT_ID = "eventId";

    /**
     * An event id equal to "s_" plus the app id is stored as null. For example, appId "42" with
     * eventId "s_42" puts a null EVENT_ID, while eventId "7" is kept as it is.
     */
    public static void putArgs(Intent intent, String appId, String eventId) {
        if (("s_" + appId).equals(eventId)) {
            eventId = null;
        }

        intent.putExtra(BaseAppActivity.APP_ID, appId);
        intent.putExtra(BaseAppActivity.EVENT_ID, eventId);
    }

    public static final String APP_COLOR = "app_color";

    @AppId
    @Inject public String appId;

    @EventId
    @Inject public String eventId;

    protected boolean isInitialized = false;
    protected boolean hasNewNotifications = false;

    @BriefcaseEventId
    @Inject String briefcaseEventId;

    @Inject HoustonProvider houstonProvider;

    @Inject BriefcaseHelper briefcaseHelper;

    SharedPreferences preferences;

    @ForApplication
    @Inject SharedPreferences appSharedPreferences;

    @Inject public AppMetadataHelper mAppMetadataHelper;

    /**
     * Set in onCreate and null before it, so getAppStageComponent and inject only work after
     * onCreate has run.
     */
    private AppStageComponent mAppStageComponent;
    /**
     * Holds subscriptions only from onResume to onPause, and is null outside that window.
     */
    private CompositeSubscription mPauseSubscription;

    /**
     * Both subjects start with null, so combineLatest in onPostCreate can emit as soon as either
     * title changes.
     */
    private BehaviorSubject<String> mAppTitles = BehaviorSubject.create((String) null);
    private BehaviorSubject<String> mFragmentTitles = BehaviorSubject.create((String) null);

    public BriefcaseHelper getBriefcaseHelper() {
        return briefcaseHelper;
    }

    public KeenHelper getKeenHelper() {
        return keenHelper;
    }

    public String getBriefcaseEventId() {
        return briefcaseEventId;
    }

    public HoustonProvider getHoustonProvider() {
        return houstonProvider;
    }

    public SharedPreferences getAppSharedPreferences() {
        return appSharedPreferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are the extras written by putArgs, so an event id collapsed to null there reaches
        // getOrCreateAppStageComponent as null.
        Bundle extras = getIntent().getExtras();
        String appStageId = extras.getString(APP_ID);
        String eventId = extras.getString(EVENT_ID);
        mAppStageComponent = BrivivelApplication.getApp(this).getOrCreateAppStageComponent(appStageId, eventId);
        // Runs before super.onCreate, so the component already exists for anything the
        // superclass's creation steps call.
        setupAppStageComponent(mAppStageComponent);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = getToolbar();

        // getToolbar returns null unless a subclass overrides it, and in that case no title is
        // ever bound.
        if (toolbar != null) {
            // The fragment title wins when it is non-null, otherwise the app title is used. The
            // filter drops the initial both-null state. startWith shows the application name
            // first, and distinctUntilChanged skips repeated titles. For example, app "Expo" with
            // fragment null gives "Expo", then fragment "Agenda" gives "Agenda".
            Observable.combineLatest(mAppTitles, mFragmentTitles,
                            (String app, String fragment) -> fragment == null ? app : fragment)
                    .filter(RxUtils.notNull)
                    .startWith(mAppMetadataHelper.getApplicationName())
                    .distinctUntilChanged()
                    .subscribe(toolbar::setTitle);
        }


        Utils.nullSafe(() -> findViewById(R.id.studio_tool_container).setVisibility(View.GONE));


        // After recreation the fragment manager has restored the content fragment, so its title is
        // published again. On a first start there is nothing in content_frame yet.
        if (savedInstanceState != null) {
            setupTitle((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame));
        }
    }

    /**
     * SerialSubscription.set unsubscribes the previous subscription, so a repeated onStart never
     * leaves two listeners.
     */
    private SerialSubscription noInternetSubscription = new SerialSubscription();

    @Override
    protected void onStart() {
        super.onStart();
        final View view = findViewById(R.id.no_internet_connection);
        if (view != null) {
            final SharedPreferences defaultSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // concat first emits the key once, so the banner shows the current state at once.
            // After that only changes to that exact key string pass the filter. The key is then
            // ignored and isOnline is queried directly.
            Subscription subscription =
                    Observable.concat(Observable.just("NetworkChangeReceiver.KEY_IS_ONLINE"),
                            RxUtils.fromSharedPreferencesChanges(defaultSharedPreferences)
                                    .filter((key) -> {
                                        Timber.d("key changed %s", key);
                                        return key.equals("NetworkChangeReceiver.KEY_IS_ONLINE");
                                    }))
                            .map((key) -> {
                                Timber.d("map key %s", key);
                                return NetworkChangeReceiver.isOnline(this);
                            })
                            .subscribe(isOnline -> {
                                Timber.d("isOnline = %b, class = %s", isOnline, this.getClass()
                                        .getSimpleName());
                                // Online hides the banner and offline shows it.
                                view.setVisibility(isOnline ? View.GONE : View.VISIBLE);
                            });
            noInternetSubscription.set(subscription);
        }
    }

    @Override
    protected void onStop() {
        // Setting an empty subscription unsubscribes the preference listener while the activity is
        // not visible.
        noInternetSubscription.set(Subscriptions.empty());
        super.onStop();
    }

    public void inject(AppStageInjectable stageInjectable) {
        stageInjectable.injectMembers(getAppStageComponent());
    }

    public AppStageComponent getAppStageComponent() {
        return mAppStageComponent;
    }

    /**
     * Called from onCreate before super.onCreate, with the component for the ids in the launch
     * intent.
     */
    protected abstract void setupAppStageComponent(AppStageComponent appStageComponent);

    @Override
    protected void onResume() {
        super.onResume();

        // Drops any leftover subscription before building a new one.
        if (mPauseSubscription != null) {
            mPauseSubscription.unsubscribe();
        }

        mPauseSubscription = new CompositeSubscription();
        final SharedPreferences appSharedPreferences = this.appSharedPreferences;
        // Applies the stored colour, or 0xFF249CDD if none is stored, before any config arrives.
        applyAppColor(appSharedPreferences.getInt(BaseAppActivity.APP_COLOR, 0xFF249CDD));
        mPauseSubscription.add(houstonProvider.getApplicationConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> config.data)
                .subscribe(configDetails -> {
                    // For an application config the title is the app name, and the appearance
                    // colour is saved unless Utils.getColor returns -1. For an event config the
                    // title is the card name. The colour is then re-read from preferences, so a
                    // skipped save reapplies the previously stored colour. A null title becomes
                    // "", which passes the notNull filter, so with no fragment title the toolbar
                    // shows an empty title.
                    String appTitle;
                    if (configDetails.getType() == ConfigDetails.AppStageType.application) {
                        AppConfigDetails appDetails = (AppConfigDetails) configDetails;
                        appTitle = mAppMetadataHelper.getApplicationName();
                        int color = Utils.getColor(this, appDetails.appearance.color);
                        if (color != -1) {
                            appSharedPreferences.edit()
                                    .putInt(BaseAppActivity.APP_COLOR, color)
                                    .apply();
                        }
                    } else {
                        appTitle = ((EventConfigDetails) configDetails).card.name;
                    }

                    applyAppColor(appSharedPreferences.getInt(BaseAppActivity.APP_COLOR, 0xFF249CDD));

                    String title = appTitle == null ? "" : appTitle;
                    mAppTitles.onNext(title);
                }));
    }

    /**
     * A ColorDrawable background keeps its previous alpha. For example, a half-transparent toolbar
     * stays half-transparent after setColor resets the alpha from the new colour.
     */
    protected void applyAppColor(int color) {
        final Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            final Drawable toolbarBackground = toolbar.getBackground();
            if (toolbarBackground instanceof ColorDrawable) {
                final ColorDrawable backgroundDrawable = (ColorDrawable) toolbarBackground;
                final int alpha = backgroundDrawable.getAlpha();
                backgroundDrawable.setColor(color);
                backgroundDrawable.setAlpha(alpha);
            } else {
                getToolbar().setBackgroundColor(color);
            }
        }
        // On API 21 and above, the recents entry also gets the app name and this colour.
        if (Build.VERSION.SDK_INT >= 21) {
            String label = mAppMetadataHelper.getApplicationName();
            setTaskDescription(new ActivityManager.TaskDescription(label, null, color));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mPauseSubscription != null) {
            mPauseSubscription.unsubscribe();
            // Nulling it lets onResume tell that nothing is left to unsubscribe.
            mPauseSubscription = null;
        }
    }

    /**
     * A null fragment publishes null, which makes the combined title fall back to the app title.
     */
    public void setupTitle(BaseFragment fragment) {
        String title = null;
        if (fragment != null) {
            title = fragment.getTitle(this);
        }
        mFragmentTitles.onNext(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult: data = %s", data);
        // The fragment tagged SN_MANAGER_TAG gets the result first, then normal dispatch runs.
        Fragment snManager = getSupportFragmentManager().findFragmentByTag("SN_MANAGER_TAG");
        if (snManager != null) {
            snManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the same default colour as onResume, so both agree when nothing is stored yet.
     */
    public int getAppColor() {
        SharedPreferences preferences = appSharedPreferences;
        return preferences.getInt(BaseAppActivity.APP_COLOR, 0xFF249CDD);
    }

    /**
     * Subclasses that have a toolbar override this. With null, the title binding and the toolbar
     * part of applyAppColor are skipped.
     */
    @Deprecated
    public Toolbar getToolbar() {
        return null;
    }

    public void switchContent(final BaseFragment fragment) {
        switchContent(fragment, false);
    }

    public void switchContent(final BaseFragment fragment, boolean isBackAllowed) {
        switchContent(fragment, Source.FRAGMENT, isBackAllowed);
    }

    /**
     * source is ignored, so every overload ends in openFragment. For example, switchContent(f)
     * becomes openFragment(f, false).
     */
    public void switchContent(final BaseFragment fragment, Source source, boolean isBackAllowed) {
        openFragment(fragment, isBackAllowed);
    }

    protected void openFragment(BaseFragment fragment, boolean isBackAllowed) {
        // There are three cases. With back allowed, the main activity (MainActivity when social,
        // else GuideActivity) is brought forward with CLEAR_TOP and SINGLE_TOP and no animation. A
        // modal fragment opens in ModalActivity. Otherwise a details activity opens, and its
        // transition is suppressed only when leaving a GuideActivity.
        if (isBackAllowed) {
            Class<? extends BaseMainActivity> clazz = mAppMetadataHelper.isSocial() ?
                    MainActivity.class : GuideActivity.class;
            Intent intent = BaseMainActivity.intent(this, clazz, appId, eventId, fragment);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (fragment.startInModalMode()) {
            Intent intent = ModalActivity.intent(this, fragment, true);
            startActivity(intent);
        } else {

            Class<? extends BaseMainActivity> clazz = mAppMetadataHelper.isSocial() ?
                    DetailsActivity.class : DetailsGuideActivity.class;
            Intent intent = BaseMainActivity.intent(this, clazz, appId, eventId, fragment);
            startActivity(intent);

            if (this instanceof GuideActivity) {
                overridePendingTransition(0, 0);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back does nothing unless no fragment intercepts it and the subclass allows it.
        if (noFragmentInterceptsBack() && isBackAllowed()) {
            super.onBackPressed();
        }

    }

    /**
     * Checks top-level fragments and their child fragments in order, and stops at the first
     * BaseFragment that intercepts back. Null top-level entries are skipped. Null child entries
     * fail instanceof and are skipped too.
     */
    protected boolean noFragmentInterceptsBack() {
        boolean result = true;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size() && result; i++) {
                if (fragments.get(i) == null) {
                    continue;
                }
                if (fragments.get(i) instanceof BaseFragment && result) {
                    result = !((BaseFragment) fragments.get(i)).isBackPressIntercepted();
                }

                FragmentManager childFragmentManager = fragments.get(i).getChildFragmentManager();
                List<Fragment> fragmentList = childFragmentManager.getFragments();

                if (fragmentList != null) {
                    for (int j = 0; j < fragmentList.size() && result; j++) {
                        if (fragmentList.get(j) instanceof BaseFragment) {
                            result = !((BaseFragment) fragmentList.get(j)).isBackPressIntercepted();
                        }
                    }
                }
            }
        }

        return result;
    }

    protected boolean isBackAllowed() {
        return true;
    }

    public void setHasNewNotifications(boolean hasNewNotifications) {
        // The menu is invalidated only when the flag actually changes.
        if (this.hasNewNotifications != hasNewNotifications) {
            this.hasNewNotifications = hasNewNotifications;
            supportInvalidateOptionsMenu();
        }
    }

    public void switchInnerFragment(BaseFragment fragment) {
        // The replaced fragment goes on the back stack, so back restores the previous content.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack((String) null)
                .commit();
    }

    /**
     * Opens a link that the app's own pages don't load themselves (mail, phone, map, store, ...).
     */
    public void openUri(Uri uri) {
        // ActivityNotFoundException means no installed app handles the URI. It is logged and
        // nothing else happens.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "no activity opens %s", uri);
        }
    }
}
