/*
 * Runs the launch screen: shows a splash image, loads the app config, then after a short delay
 * asks for an access password or opens the next screen. onCreate injects dependencies for the app
 * id from resources, starts the image load and a config load kept until onDestroy, and reports the
 * first install. Each onResume checks Play services and shows a recovery dialog or starts a
 * two-second timer. Timer and dialogs sit in resumeSubscribtion, which onPause unsubscribes, so
 * leaving cancels them and the next resume restarts the flow.
 */
package com.brivivel.android.app.activities;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.gcm.GcmUtils;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.AppInfo;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Splash activity for app. Loads the app config, shows the splash image,
 * asks for the access password when the app is protected and then
 * opens the next screen.
 */
public class SplashActivity extends ActionBarActivity {

    /**
     * Key in applicationPreferences for the hashed password saved after a successful login; a
     * stored value matching the configured hash skips the dialog on later launches.
     */
    private static final String PREF_PASS = "password_for_app";
    /**
     * Milliseconds from the timer start to onSplashTimeout.
     */
    private static final int SPLASH_SCREEN_TIMEOUT = 2000;

    private static final String MESSAGE_BODY = "I'm having trouble logging in, please help me get access to the %s app";

    /**
     * These stay null until appStageComponent.inject runs in onCreate.
     */
    @Inject HoustonProvider houstonProvider;
    @Inject @ForApplication SharedPreferences applicationPreferences;
    @Inject KeenHelper keenHelper;
    @Inject SocialProvider socialProvider;
    @Inject AppMetadataHelper appMetadataHelper;
    @Inject ObjectMapper objectMapper;

    ImageView splashImageView;
    TextView loadingTextView;

    private String mAppId;

    /**
     * Kept from onCreate to onDestroy, unlike resumeSubscribtion, which is rebuilt on every
     * onResume.
     */
    private Subscription splashSubscription;
    private CompositeSubscription resumeSubscribtion;
    /**
     * Set by onConfigLoaded and read by openNextActivity; it only affects navigation when the
     * config arrives before the timer fires, and nothing resets it to false.
     */
    private boolean eventbriteRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        mAppId = getString(R.string.builder_app_id);

        BrivivelApplication application = BrivivelApplication.getApp(this);
        AppStageComponent appStageComponent = application.getOrCreateAppStageComponent(mAppId, null);
        // Injection must precede loadSplash, which reads appMetadataHelper.
        appStageComponent.inject(this);

        loadSplash();

        // the saved config and a freshly pulled one, limited to 20 seconds
        splashSubscription = Observable
                .concat(houstonProvider.getSavedConfigObservable(), houstonProvider.pullAndCache())
                .timeout(20, TimeUnit.SECONDS)
                .subscribe(this::onConfigLoaded, SplashActivity::onConfigLoadError);

        GcmUtils.attemptToRegisterGCM(this, socialProvider);

        attemptReportInstall();
    }

    /**
     * Called for each config the concat emits: the saved one, then the pulled one once the saved
     * stream completes; a gap of over 20 seconds before any item ends the stream with a timeout
     * error. The flag is raised only for single-app data in a social app whose ticketing requires
     * login, and the cast to AppConfigDetails happens only after isSingle holds.
     */
    void onConfigLoaded(AppStageConfig config) {
        if (config.data.isSingle()) {
            if (appMetadataHelper.isSocial()) {
                if (((AppConfigDetails) config.data).ticketing != null
                        && ((AppConfigDetails) config.data).ticketing.settingsRequireLogin) {
                    eventbriteRequired = true;
                }
            }
        }
        Timber.d("config loaded");
    }

    /**
     * Errors, the timeout included, are only logged; the timer still leads to navigation.
     */
    static void onConfigLoadError(Throwable error) {
        Timber.e(error, "can not cache config on splash screen");
    }

    /**
     * A configured splash URL wins over a bundled drawable named splash, for which getIdentifier
     * gives 0 when absent; with neither, nothing is requested. bg_splash shows while loading and
     * on failure, and an out-of-memory error is logged rather than ending the launch.
     */
    private void loadSplash() {
        RequestCreator requestCreator = null;
        //try getting splash from url
        String splashUrl = appMetadataHelper.getSplashUrl();
        int drawableResId = getResources().getIdentifier("splash", "drawable", getPackageName());
        if (!TextUtils.isEmpty(splashUrl)) {
            requestCreator = Picasso.with(this).load(splashUrl);
        } else if (drawableResId != 0) {
            //try loading from resources
            requestCreator = Picasso.with(this).load(drawableResId);
        }
        if (requestCreator != null) {
            try {
                requestCreator
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.bg_splash)
                        .error(R.drawable.bg_splash)
                        .into(splashImageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } catch (OutOfMemoryError e) {
                Timber.e(e, "OOM while showing splash screen");
            }
        }
    }

    /**
     * Uses the default preferences, not applicationPreferences; firstRun defaults to true, so only
     * the first launch reports the install before the flag is written false.
     */
    private void attemptReportInstall() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("firstRun", true)){
            keenHelper.reportInstall();
            preferences.edit().putBoolean("firstRun", false).apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Null on the first resume; a set left from an earlier resume is cancelled first.
        if (resumeSubscribtion != null) {
            resumeSubscribtion.unsubscribe();
        }
        resumeSubscribtion = new CompositeSubscription();

        GcmUtils.GcmError playServicesStatus = GcmUtils.checkPlayServices(this);
        // Only a status with a recovery intent shows the dialog; any other, null included, starts
        // the timer. Cancel starts the timer too, while the positive button only sends the intent,
        // and the timer waits for the next onResume, which checks again.
        if (playServicesStatus != null && playServicesStatus.recoverPendingIntent != null) {
            if (playServicesStatus.recoverPendingIntent != null) {
                Dialog dialog = new AlertDialog.Builder(this)
                        .setTitle(playServicesStatus.errorMessage)
                        .setMessage(R.string.some_feature_may_not_work_message)
                        .setNegativeButton(android.R.string.cancel, this::onPlayServicesDialogNegativeClick)
                        .setPositiveButton(playServicesStatus.recoverActionString, (DialogInterface.OnClickListener) (dialog1, which) -> {
                            try {
                                playServicesStatus.recoverPendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                Timber.e(e, "can not launch play services pending intent");
                            }
                        })
                        .setOnCancelListener(this::onPlayServicesDialogCancel)
                        .create();

                dialog.show();

                // Dismisses the dialog when onPause unsubscribes the set.
                resumeSubscribtion.add(Subscriptions.create(dialog::dismiss));
            }
        } else { // start normal flow
            postSplashTimeout();
        }
    }

    @SuppressWarnings("unused")
    void onPlayServicesDialogNegativeClick(DialogInterface dialog, int which) {
        postSplashTimeout();
    }

    @SuppressWarnings("unused")
    void onPlayServicesDialogCancel(DialogInterface dialogInterface) {
        postSplashTimeout();
    }

    /**
     * Observed on the main thread because onSplashTimeout shows dialogs and starts activities;
     * being in resumeSubscribtion, each resume waits the full two seconds again.
     */
    private void postSplashTimeout() {
        resumeSubscribtion.add(
                Observable.timer(SPLASH_SCREEN_TIMEOUT, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSplashTimeout));
    }

    @SuppressWarnings("unused")
    void onSplashTimeout(Long delay) {
        AppInfo.Settings settings = appMetadataHelper.getAppSettings();
        if (settings != null) {
            final boolean showDialogs = settings.passwordProtection;

            String password = applicationPreferences.getString(PREF_PASS, "");
            if (showDialogs && !TextUtils.equals(settings.password, password)) {
                showAccessCodeDialog(settings);
            } else {
                openNextActivity();
            }

        } else {
            openNextActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending timer and dismisses any open dialog.
        resumeSubscribtion.unsubscribe();
    }

    /**
     * A username field is added above the password only when settings.username is non-empty. The
     * positive button gets no listener here; its handler is attached on show, so a wrong entry
     * leaves the dialog open instead of the default dismiss on click.
     */
    private void showAccessCodeDialog(final AppInfo.Settings settings) {
        EditText passwordEditText = new EditText(this);
        passwordEditText.setMaxLines(1);
        passwordEditText.setSingleLine(true);
        passwordEditText.setHint(R.string.password);
        passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        EditText usernameEditText = null;
        if (!TextUtils.isEmpty(settings.username)) {
            usernameEditText = new EditText(this);
            usernameEditText.setMaxLines(1);
            usernameEditText.setSingleLine(true);
            usernameEditText.setHint(getString(R.string.username));
            linearLayout.addView(usernameEditText);
        }
        linearLayout.addView(passwordEditText);

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.login))
                .setView(linearLayout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, this::onAccessCodeDialogNegativeClick)
                .setNeutralButton(R.string.help, (dialog, which) -> onAccessCodeHelpClick(settings, dialog, which))
                .setOnCancelListener(this::onAccessCodeDialogCancel)
                .create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // usernameEditText is reassigned above, so the lambda needs this effectively final copy.
        EditText finalUsernameEditText = usernameEditText;
        alertDialog.setOnShowListener((dialog) -> onAccessCodeDialogShow(finalUsernameEditText, passwordEditText, alertDialog, settings, dialog));
        resumeSubscribtion.add(Subscriptions.create(alertDialog::dismiss));
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    void onAccessCodeDialogNegativeClick(DialogInterface dialog, int which) {
        finish();
    }

    @SuppressWarnings("unused")
    void onAccessCodeHelpClick(AppInfo.Settings settings, DialogInterface dialog, int which) {
        String applicationName = appMetadataHelper.getApplicationName();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {settings.email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, applicationName + " app login");
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(MESSAGE_BODY, applicationName)));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
    }

    @SuppressWarnings("unused")
    void onAccessCodeDialogCancel(DialogInterface dialogInterface) {
        finish();
    }

    @SuppressWarnings("unused")
    void onAccessCodeDialogShow(EditText finalUsernameEditText,
                                EditText passwordEditText,
                                AlertDialog alertDialog,
                                AppInfo.Settings settings,
                                DialogInterface dialogInterface1) {
        EditText focusEditText = finalUsernameEditText != null ? finalUsernameEditText : passwordEditText;
        focusEditText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Button confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener((view) -> {
            final boolean hasUsername = finalUsernameEditText != null;
            String enteredUsername = Utils.nullSafe(() -> getTextValue(finalUsernameEditText));
            String enteredPassword = passwordEditText.getText().toString();

            enteredPassword = Utils.hashPassword(enteredPassword);

            boolean usernamesAreEqual = !hasUsername || TextUtils.equals(settings.username, enteredUsername);
            boolean passwordsAreEqual = TextUtils.equals(settings.password, enteredPassword);
            if (usernamesAreEqual && passwordsAreEqual) { // open app
                applicationPreferences.edit().putString(PREF_PASS, enteredPassword).apply();
                alertDialog.dismiss();
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                alertDialog.dismiss();
                openNextActivity();
            } else { // show message
                Toast.makeText(this, hasUsername ? R.string.toast_login_failed_psw_usn : R.string.toast_login_failed_psw, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Its result is used only when a username field exists.
     */
    static String getTextValue(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * When login is required and no attendee is saved, the login fragment for "s_" plus the app id
     * opens in ModalEventActivity without an up icon; otherwise createIntent picks the screen.
     * finish keeps Back from returning to the splash.
     */
    private void openNextActivity() {
        Intent intent;

        if (eventbriteRequired) {
            EventbriteAttendee attendee = EventbriteAttendee.readFromPrefs(applicationPreferences, objectMapper);
            if (attendee == null) {
                BaseFragment fragment = EventbriteLoginFragment.newInstance("s_" + mAppId);

                // eventbrite login is required and no attendee is saved yet, start login flow
                intent = ModalEventActivity.intent(this, mAppId, null, fragment, false);
            } else {
                intent = createIntent();
            }
        } else {
            intent = createIntent();
        }

        startActivity(intent);
        finish();
    }

    /**
     * Social apps go to MainActivity and others to GuideActivity, with the app id and no event id.
     */
    private Intent createIntent() {
        Intent intent;

        if (appMetadataHelper.isSocial()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, GuideActivity.class);
        }

        BaseAppActivity.putArgs(intent, mAppId, null);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always assigns this subscription, so stopping the config load here needs no
        // null check.
        splashSubscription.unsubscribe();
    }
}
