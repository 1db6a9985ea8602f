/*
 * Schedules, cancels and delivers reminder notifications for sessions. setAlarm stores the
 * session's ids, name and lead time as extras on a broadcast intent and hands it to AlarmManager
 * for that many minutes before the session. When the alarm fires, onReceive reads the extras back,
 * builds an intent that opens ModalEventActivity on the session, and posts the notification
 * through notify. cancel rebuilds the same action-and-category intent so the alarm set for that
 * session can be found. The extra keys below are the contract shared by setAlarm and onReceive.
 */
package com.brivivel.android.app.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.fragments.schedule.SessionFragmentBuilder;
import com.brivivel.confj9jxmu.R;

import org.threeten.bp.ZonedDateTime;

public class ReminderReceiver extends BroadcastReceiver{

    /**
     * Shared by every reminder intent; together with the session id added as a category it decides
     * which intents count as the same alarm.
     */
    private static final String BRIVIVEL_REMINDER_ACTION = "BRIVIVEL.REMINDER_ACTION";

    private static final String SESSION_ID = "sessionId";
    private static final String SESSION_NAME = "sessionName";
    private static final String APP_ID = "appId";
    private static final String EVENT_ID = "eventId";
    private static final String REMINDER_MIN = "reminder_in_minutes";

    /**
     * Fixed id that notify pairs with a per-session tag, so reminders for different sessions show
     * side by side while a second reminder for one session replaces the first.
     */
    private static final int REMINDER_ID = 465;

    @Override
    public void onReceive(Context context, Intent intent) {
        String appId = intent.getStringExtra(APP_ID);
        String eventId = intent.getStringExtra(EVENT_ID);
        String sessionId = intent.getStringExtra(SESSION_ID);
        String sessionName = intent.getStringExtra(SESSION_NAME);
        // Falls back to 10 minutes when the extra is absent, which only changes the wording of the
        // title.
        int reminderMinutes = intent.getIntExtra(REMINDER_MIN, 10);

        // An event id equal to "s_" plus the app id is passed on as null, so the activity is
        // opened without an event id.
        if(eventId != null && eventId.equals("s_" + appId)) {
            eventId = null;
        }

        Intent i = ModalEventActivity.intent(context, appId, eventId,
                new SessionFragmentBuilder(sessionId).build());
        // The request code is the session id's hash, giving each session its own content
        // PendingIntent, and FLAG_UPDATE_CURRENT swaps in the latest extras; the sessionId extra
        // must be present because hashCode is called on it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, sessionId.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = context.getString(R.string.s_in_d_minutes, sessionName, reminderMinutes);
        notify(context, sessionId, title, title, pendingIntent);
    }

    private void notify(Context context, String sessionId, String text, String bigText, PendingIntent intent) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification n  = new NotificationCompat.Builder(context)
                .setSound(alarmSound)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_reminder_statusbar)
                .setContentIntent(intent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify("reminder_"+sessionId, REMINDER_ID, n);
    }

    public static void setAlarm(Context context, String appId, String eventId, String sessionId,
                                String sessionName, ZonedDateTime sessionDate, int reminderTime) {
        // Trigger time is sessionDate minus reminderTime minutes in epoch milliseconds, e.g. a
        // session at 10:00 with reminderTime 15 fires at 9:45; a trigger already past schedules
        // nothing.
        long l = sessionDate.minusMinutes(reminderTime).toInstant().toEpochMilli();

        if(l > System.currentTimeMillis()) {
            Intent intent = createReminderIntent(context, sessionId);
            intent.putExtra(SESSION_ID, sessionId);
            intent.putExtra(SESSION_NAME, sessionName);
            intent.putExtra(APP_ID, appId);
            intent.putExtra(EVENT_ID, eventId);
            intent.putExtra(REMINDER_MIN, reminderTime);

            // Request code 0 is shared by all sessions and the category keeps them apart, so
            // scheduling the same session again replaces its earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, l, pendingIntent);
        }
    }

    public static void cancel(Context context, String sessionId) {
        // FLAG_CANCEL_CURRENT drops any live PendingIntent for this session, and
        // AlarmManager.cancel then removes alarms whose intent matches by action, component and
        // category, with extras ignored.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, createReminderIntent(context, sessionId), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static Intent createReminderIntent(Context context, String sessionId) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction(BRIVIVEL_REMINDER_ACTION);
        intent.addCategory(sessionId);
        return intent;
    }
}
