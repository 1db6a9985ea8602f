/*
 * Drives the app's notification paths under Robolectric against the test server: the in-app
 * notification drawer, pushes handed to GcmIntentService, and a session reminder fired through the
 * shadow AlarmManager. Each push test fills a Bundle and runs the service's message callback on a
 * separate thread through deliver. It then looks the posted Notification up by tag and id with
 * notification, and checks its title, text, sound and the Intent its content PendingIntent would
 * start. logIn, which PeopleTest also uses, signs a profile in and loads it; the announcement and
 * reminder tests run without it.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.gcm.GcmIntentService;
import com.brivivel.android.app.receivers.ReminderReceiver;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.threeten.bp.ZonedDateTime;


/**
 * Notifications: the notification center, pushes and session reminders.
 */
public class NotifyTest extends ServerTest {

    /**
     * App id passed with every screen and component this class opens; PeopleTest uses the same
     * value.
     */
    static final String APP_ID = "confj9jxmu";

    @Test
    public void theBellOpensTheNotificationCenterWhichClearsAnEvent() throws Exception {
        logIn("anna@example.com", "anna-pass");
        // Starts the home screen for the app with no event chosen: putArgs gets a null event.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The home screen is ready once the event's name is drawn, which gives the loads up to
        // 6000 ms.
        assertTrue(await(() -> StartTest.shows(main, "Brivivel Summit Berlin"), 6000));

        View bell = main.findViewById(R.id.has_new_notifications);
        assertNotNull(bell);
        ((View) bell.getParent()).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Lets the drawer finish its opening animation so that isDrawerOpen reports the settled
        // state.
        NotesTest.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        View center = main.findViewById(R.id.right_drawer);
        // The drawer loads its entries from the server, so the first entry is awaited before the
        // others are checked without waiting.
        assertTrue(await(() -> StartTest.shows(center, "Ben Okafor mentioned you in a post"), 6000));
        assertTrue(StartTest.shows(center, "Registration desk opens at 8:00 tomorrow."));
        assertTrue(StartTest.shows(center, "Brivivel Summit Berlin"));

        // another attendee's like of her post opens the post
        View row = StartTest.findText(center, "Chloé Martin liked your post");
        // The row's text view has no listener of its own, so this climbs ancestors until the view
        // that handles the tap; it assumes one exists above the text.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The tap starts the event modal rather than changing the drawer, so the next started
        // intent is read, waiting up to 3000 ms.
        Intent opens = nextStarted(main, 3000);
        assertEquals(ModalEventActivity.class.getName(), opens.getComponent().getClassName());
        // Builds the started activity by hand, since Robolectric records the intent but does not
        // launch it.
        android.app.Activity post = Robolectric.buildActivity(ModalEventActivity.class, opens).setup().get();
        assertTrue(await(() -> StartTest.shows(post, "Welcome to the Brivivel Summit!"), 6000));

        // Clear asks for confirmation first; only the second click sends the save.
        center.findViewById(R.id.clear).performClick();
        center.findViewById(R.id.clear_confirmation).performClick();
        assertTrue(await(() -> !server.received("briefcase.save").isEmpty(), 3000));
        // The first parameter of the first briefcase.save call is the record, with the clear type
        // and the event it clears.
        JsonNode clear = server.received("briefcase.save").get(0).get(0);
        assertEquals("notification-clear", clear.path("type").asText());
        assertEquals("ev-summit", clear.path("event").asText());
        // Gives the drawer time to redraw after the save before checking that the cleared entry is
        // gone.
        idle(200);
        assertFalse(StartTest.shows(center, "Ben Okafor mentioned you in a post"));
    }

    @Test
    public void aMentionPushPostsANotificationThatOpensThePost() throws Exception {
        logIn("anna@example.com", "anna-pass");
        Bundle push = new Bundle();
        push.putString("notify", "c-coffee");
        push.putString("message", "Ben Okafor mentioned you");
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
        deliver(service, push);

        // A notify push is posted under its notify value as tag and the announcement id; the
        // lookup must use the same pair.
        Notification posted = notification("c-coffee", GcmIntentService.ANNOUNCEMENT_NOTIFICATION_ID);
        assertEquals("Ben Okafor mentioned you", shadowOf(posted).getContentTitle().toString());
        // the sound is the raw resource at the number the service names
        int sound = Integer.parseInt(posted.sound.getLastPathSegment());
        assertEquals("raw", service.getResources().getResourceTypeName(sound));
        // read returns -1 only at end of stream, so this proves the raw resource holds at least
        // one byte.
        assertTrue(service.getResources().openRawResource(sound).read() >= 0);
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ModalEventActivity.class.getName(), opens.getComponent().getClassName());
        // The content intent carries the event id, so tapping the notification opens the post
        // inside that event.
        assertEquals("ev-summit", opens.getStringExtra(BaseAppActivity.EVENT_ID));
    }

    @Test
    public void aChatPushShowsTheUnreadMessagesAndOpensTheChat() throws Exception {
        logIn("anna@example.com", "anna-pass");
        Bundle push = new Bundle();
        push.putString("chat", "bd-ben");
        push.putString("f", "bd-ben");
        push.putString("message", "Ben Okafor: Hi Anna, is the speaker dinner still on?");
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
        deliver(service, push);

        // A chat push is posted under its chat value as tag and the chat id, separate from
        // announcements.
        Notification posted = notification("bd-ben", GcmIntentService.CHAT_NOTIFICATION_ID);
        // The title is only the sender's name, while the push message carries "name: text".
        assertEquals("Ben Okafor", shadowOf(posted).getContentTitle().toString());
        // both messages of the conversation are after the last read mark (none yet)
        assertEquals("2 new messages", shadowOf(posted).getContentText().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ModalEventActivity.class.getName(), opens.getComponent().getClassName());
        // The modal activity picks what it hosts from the fragmentName extra; here it is the chat.
        assertEquals(com.brivivel.android.app.fragments.ChatFragment.class.getName(), opens.getStringExtra("fragmentName"));
    }

    @Test
    public void anAnnouncementPushOpensTheHomeSilentlyWhenSoundsAreOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the service already reads sounds as off when the push
        // arrives.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("SETTINGS_SOUND_ENABLED", false).commit();
        Bundle push = new Bundle();
        push.putString("announcement", "an-1");
        push.putString("message", "Registration desk opens at 8:00 tomorrow.");
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
        deliver(service, push);

        Notification posted = notification("an-1", GcmIntentService.ANNOUNCEMENT_NOTIFICATION_ID);
        assertEquals("Registration desk opens at 8:00 tomorrow.", shadowOf(posted).getContentText().toString());
        // With sounds off no sound URI is set at all.
        assertNull(posted.sound);
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // An announcement push also makes the app fetch notifications from the server.
        assertFalse(server.received("notify.fetch").isEmpty());
    }

    @Test
    public void aSessionReminderAlarmPostsAReminderThatOpensTheSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The session starts 40 minutes from now and the last argument is 30; the expected text
        // later carries 30, not 40.
        ReminderReceiver.setAlarm(context, APP_ID, "ev-summit", "s-rx", "Reactive apps",
                ZonedDateTime.now().plusMinutes(40), 30);
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // Fires the alarm's PendingIntent directly instead of advancing time, then idles so the
        // receiver runs.
        alarm.operation.send();
        idle(100);

        // Reminders are posted under "reminder_" plus the session id as tag, here reminder_s-rx.
        Notification posted = notification("reminder_s-rx", 465);
        assertEquals("Reactive apps in 30 minutes", shadowOf(posted).getContentText().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ModalEventActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("ev-summit", opens.getStringExtra(BaseAppActivity.EVENT_ID));
        // Only the fragment's simple name is checked, through the suffix of the fully qualified
        // name.
        assertTrue(opens.getStringExtra("fragmentName").endsWith(".SessionFragment"));
    }

    /** Calls the service's message callback on a worker thread, as the push host does. */
    private static void deliver(GcmIntentService service, Bundle push) throws InterruptedException {
        // The callback runs off the main thread, so the test can wait on it while Robolectric's
        // main looper stays free.
        Thread host = new Thread(() -> service.onMessageReceived("push-sender", push));
        host.start();
        // The test fails if the callback has not returned within 10000 ms.
        assertTrue(await(() -> !host.isAlive(), 10000));
    }

    private static Notification notification(String tag, int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the same tag and id pair the service posted it under.
        return shadowOf(manager).getNotification(tag, id);
    }

    /** Logs the device into a profile the way LoginFragment does: profile login, then the profile. */
    static void logIn(String email, String password) throws Exception {
        // Creates, or reuses, the component for this app with no event, the same one
        // socialProvider reaches with a null event.
        AppStageComponent component = BrivivelApplication.getApp(RuntimeEnvironment.getApplication())
                .getOrCreateAppStageComponent(APP_ID, null);
        // toBlocking().first() holds the test until the login emits once and rethrows its error if
        // it fails.
        PeopleTest.socialProvider().login(email, password).toBlocking().first();
        // The profile load must emit a non-null profile before the test continues.
        assertNotNull(component.getReactiveDataFacade().updateProfile().toBlocking().first());
    }
}
