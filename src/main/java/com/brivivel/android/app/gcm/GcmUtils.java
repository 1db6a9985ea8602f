/*
 * Checks Play services availability and registers the device for push messages. checkPlayServices
 * returns null when services are usable and otherwise a GcmError saying what the user can do.
 * attemptToRegisterGCM registers only after that null result. It fetches a registration id on the
 * io scheduler and passes it to SocialProvider.deviceSubscribe. The value that call emits is
 * stored with the app version code in the default shared preferences.
 */
package com.brivivel.android.app.gcm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.confj9jxmu.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class GcmUtils {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns null on SUCCESS. Recoverable codes get a message, an action label and Play services'
     * resolution PendingIntent: update-required, missing and disabled each have their own text,
     * and other recoverable codes get the generic problem text with OK. Unrecoverable codes get
     * only the unsupported-device message, with null action and intent.
     */
    public static GcmError checkPlayServices(Activity activity) {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        GcmError gcmError = null;

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                String msg = activity.getString(R.string.problems_with_play_services);
                String action = activity.getString(android.R.string.ok);

                if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    msg = activity.getString(R.string.play_services_needs_to_be_updated);
                    action = activity.getString(R.string.update);
                } else if (resultCode == ConnectionResult.SERVICE_MISSING) {
                    msg = activity.getString(R.string.google_play_services_missing);
                    action = activity.getString(R.string.install);
                } else if (resultCode == ConnectionResult.SERVICE_DISABLED) {
                    msg = activity.getString(R.string.play_services_disabled);
                    action = activity.getString(R.string.enable);
                }

                PendingIntent errorIntent = GooglePlayServicesUtil.getErrorPendingIntent(resultCode,
                        activity.getApplicationContext(), PLAY_SERVICES_RESOLUTION_REQUEST);
                gcmError = new GcmError(msg, action, errorIntent);
            } else {
                Timber.d("This device is not supported.");
                gcmError = new GcmError(
                        activity.getString(R.string.play_services_error_message),
                        null, null);
            }
        }
        return gcmError;
    }

    /**
     * retry(3) resubscribes the whole chain after a failure, giving fetching and subscribing up to
     * four attempts, and timeout fails the chain if nothing arrives within ten minutes. The caller
     * can cancel through the returned Subscription; without Play services an empty one comes back
     * and nothing is registered.
     */
    public static Subscription attemptToRegisterGCM(Activity activity, SocialProvider socialProvider) {
        if (GcmUtils.checkPlayServices(activity) == null) {
            final Context context = activity.getApplicationContext();
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            return registerGCMObservable(context)
                    .flatMap(socialProvider::deviceSubscribe)
                    .retry(3L)
                    .timeout(10L, TimeUnit.MINUTES)
                    .subscribe(
                            registrationId -> saveRegistration(preferences, activity, registrationId),
                            GcmUtils::logRegistrationError
                    );
        } else {
            Timber.i("No valid Google Play Services APK found.");
            return Subscriptions.empty();
        }
    }

    /**
     * The version code is read from the package at save time; commit writes synchronously.
     */
    static void saveRegistration(SharedPreferences prefs, Activity activity, String regId) {
        int appVersion = getAppVersion(activity);
        prefs.edit()
                .putInt(PROPERTY_APP_VERSION, appVersion)
                .putString(PROPERTY_REG_ID, regId)
                .commit();
    }

    private static Observable<String> registerGCMObservable(final Context context) {
        return RxUtils.async(() -> fetchRegistrationId(context), Schedulers.io());
    }

    /**
     * An IOException is rethrown unchecked, so a failed fetch surfaces as an exception rather than
     * a null id.
     */
    static String fetchRegistrationId(Context context) {
        String registrationId;
        try {
            InstanceID instanceID = InstanceID.b(context);
            registrationId = instanceID.a(SENDER_ID, "GCM", null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return registrationId;
    }

    static void logRegistrationError(Throwable e) {
        Timber.e(e, "Can not register GCM");
    }

    /**
     * Returns the installed package's versionCode and turns a missing package into an unchecked
     * failure.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * A Play services problem: the message to show and, when the user can fix it, the action label
     * and the intent that fixes it.
     */
    public static class GcmError {
        public final String errorMessage;
        public final String recoverActionString;
        public final PendingIntent recoverPendingIntent;

        public GcmError(String errorMessage, String recoverActionString, PendingIntent recoverPendingIntent) {
            this.errorMessage = errorMessage;
            this.recoverActionString = recoverActionString;
            this.recoverPendingIntent = recoverPendingIntent;
        }
    }

}
