/*
 * Checks the app's start in Robolectric against the server from ServerTest. It covers the splash
 * screen pulling and saving the config and starting the home, and the launch still working with
 * the server down. It also covers the password dialog of a protected application, device and push
 * registration, the first analytics event, and the offline banner reacting to a connectivity
 * broadcast. The package-private shows and findText helpers walk a view tree for a visible
 * TextView holding a text, and other tests in this package call them.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.SplashActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.ProtectedApplication;
import com.brivivel.android.app.gcm.GcmUtils;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The app's start: bootstrap, config from the server, the access password, device and push registration,
 * analytics and the offline banner.
 */
public class StartTest extends ServerTest {

    /**
     * The app id the splash is expected to pass on to the home and to use in server paths.
     */
    private static final String APP_ID = "confj9jxmu";

    @Test
    public void launchLoadsTheConfigAndOpensTheHomeItChooses() throws Exception {
        // The splash is built without an intent, yet the intent it starts must carry the app id.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash, 6000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(APP_ID, next.getStringExtra(BaseAppActivity.APP_ID));
        assertFalse(server.received("config/" + APP_ID).isEmpty());
        // After the pull, the app-stage component for this app with no event holds a saved config;
        // toBlocking().first() reads the observable's first value synchronously.
        assertNotNull(BrivivelApplication.getApp(splash).getOrCreateAppStageComponent(APP_ID, null)
                .getHoustonProvider().getSavedConfigObservable().toBlocking().first());

        // the app-level config of a multi-event app roots the home in the events list
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until the home shows an event title served by the server.
        assertTrue(await(() -> shows(main, "Brivivel Summit Berlin"), 6000));
    }

    @Test
    public void launchWithTheServerDownStillOpensTheHome() throws Exception {
        // Stopped before the splash runs, so no config can be fetched.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash, 6000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isEmpty emits true here: nothing was saved, yet the home was still started.
        assertTrue(BrivivelApplication.getApp(splash).getOrCreateAppStageComponent(APP_ID, null)
                .getHoustonProvider().getSavedConfigObservable().isEmpty().toBlocking().first());
    }

    @Test
    public void theShippedBuildAsksForNoPassword() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(nextStarted(splash, 6000));
        // No dialog at all was shown by the time the next activity started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(application = ProtectedApplication.class)
    public void aProtectedAppOpensOnlyForTheRightPassword() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of idle time let the splash get as far as showing the password dialog.
        idle(3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        enterPassword(dialog, "sesame");
        // A wrong password shows the failure toast and starts nothing, and the same dialog takes
        // another try.
        assertEquals(splash.getString(R.string.toast_login_failed_psw), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The password the protected application defines opens the home.
        enterPassword(dialog, ProtectedApplication.PASSWORD);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDeviceRegistersAndSendsItsIdWithTheNextCalls() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(splash);
        // Registration is done once the push registration id is in the default shared preferences.
        assertTrue(await(() -> preferences.getString(GcmUtils.PROPERTY_REG_ID, null) != null, 6000));

        // Exactly one device.register call was logged.
        assertEquals(1, server.received("device.register").size());
        String deviceId = preferences.getString(SocialProvider.DEVICE_ID, null);
        assertNotNull(deviceId);
        List<JsonNode> subscribes = server.received("device.subscribe");
        // The subscribe call's first parameter is the transport, gcm, and its second the
        // registration id stored in preferences.
        assertEquals("gcm", subscribes.get(0).get(0).asText());
        assertEquals(preferences.getString(GcmUtils.PROPERTY_REG_ID, null), subscribes.get(0).get(1).asText());
        // The entry logged under device.subscribe#device must equal the device id stored in
        // preferences.
        assertEquals(deviceId, server.received("device.subscribe#device").get(0).asText());
    }

    @Test
    public void theFirstRunReportsTheInstallToAnalytics() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Same analytics path as in the shell tests: the project id resource, then the app id.
        String events = "3.0/projects/" + context.getString(R.string.keen_project_id) + "/events/" + APP_ID;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(await(() -> !server.received(events).isEmpty(), 6000));

        // The first event logged is the install, sent with the platform name.
        JsonNode event = server.received(events).get(0);
        assertEquals("install", event.path("action").asText());
        assertEquals("Android", event.path("platform").asText());
    }

    @Test
    public void losingTheConnectionShowsTheOfflineBanner() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View banner = main.findViewById(R.id.no_internet_connection);
        // With the default connected network the banner stays hidden once the view settles.
        idle(200);
        assertEquals(View.GONE, banner.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a disconnected Wi-Fi entry, then broadcasts the change
        // so the activity reads the new state.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(await(() -> banner.getVisibility() == View.VISIBLE, 3000));
    }

    /**
     * Types into the first EditText of the dialog and presses the positive button. It then idles
     * the main looper so the check, its toast or its activity start happen before the caller
     * asserts.
     */
    private static void enterPassword(AlertDialog dialog, String password) {
        EditText passwordField = findEditText(dialog.getWindow().getDecorView());
        passwordField.setText(password);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; returns the first EditText, or null when the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when the activity's decor view holds a shown TextView containing the text.
     */
    static boolean shows(android.app.Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first, returning the first shown TextView whose text contains the given text as a
     * substring; views not shown are skipped, and null means no match. A Button counts, being a
     * TextView.
     */
    static android.widget.TextView findText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same check for any subtree, such as a list row or a dialog window.
     */
    static boolean shows(View view, String text) {
        return findText(view, text) != null;
    }
}
