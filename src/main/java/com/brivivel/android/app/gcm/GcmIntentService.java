/*
 * Turns incoming push payloads into status-bar notifications. onMessageReceived hands every
 * payload to three checks in turn, each keyed on its own extra. "notify" broadcasts a local update
 * and shows the matching notification story. "chat" shows an inbox-style summary of the sender's
 * unread messages. "announcement" shows the push text and then refreshes notifications. Each check
 * injects the app-stage component before reading injected fields and waits on its data streams
 * with blocking calls capped by a three-minute timeout. Both notification builders honour the same
 * sound setting and use the ringtone Uri set in onCreate.
 */
package com.brivivel.android.app.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.slidingmenu.NotificationCenterFragment;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.model.attendee.MentionStory;
import com.brivivel.android.app.model.attendee.ReplyStory;
import com.brivivel.android.app.model.briefcase.ChatReadBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.datasets.ChatReactiveDataset;
import com.brivivel.android.app.transformation.CropSquareTransformation;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.LettersAvatar;
import com.brivivel.confj9jxmu.R;
import com.google.android.gms.gcm.GcmListenerService;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.util.UtilityFunctions;

import timber.log.Timber;
import javax.inject.Inject;

public class GcmIntentService extends GcmListenerService {

    /**
     * Local broadcast action, sent with ITEM_ID set to the notification id as soon as a "notify"
     * push arrives.
     */
    public static final String ACTION_NOTIFICATION = "COM.BRIVIVEL.LIKE_REPLY_UPDATE";
    public static final String ITEM_ID = "itemId";
    /**
     * Fixed notification ids, each paired with a tag in notify. Every tag therefore has its own
     * slot, and a new push with the same tag replaces the old notification.
     */
    public static final int CHAT_NOTIFICATION_ID = 99;
    public static final int ANNOUNCEMENT_NOTIFICATION_ID = 98;
    /**
     * This manager and localBroadcastManager are set in onCreate and used by the handlers.
     */
    NotificationManager notificationManager;
    @Inject AppMetadataHelper appMetadataHelper;
    @ForApplication
    @Inject SharedPreferences preferences;
    LocalBroadcastManager localBroadcastManager;

    @Inject ReactiveDataFacade reactiveDataFacade;

    @Inject ChatReactiveDataset chatReactiveDataset;
    @Inject BriefcaseHelper briefcaseHelper;
    private Uri ringtoneUri;

    @Override
    public void onCreate() {
        super.onCreate();
        // Resource Uri of the notification sound, applied only while the sound setting is on.
        ringtoneUri = Uri.parse("android.resource://" + getPackageName() + "/2131099648");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onMessageReceived(String from, Bundle extra) {
        Timber.d("GCM message received from %s", from);

        String message = extra.getString("message");
        Timber.d("message = %s", message);
        Timber.d("extra = %s", extra);

        checkNotifications(extra, message);
        checkChat(extra, message);
        checkAnnouncement(extra, message);
    }

    private void checkAnnouncement(Bundle extra, String message) {
        String announcementId = extra.getString("announcement");
        if (announcementId != null) {
            // Injection happens only when this push type applies, and it must come before
            // appMetadataHelper and reactiveDataFacade are read.
            BaseBrivivelApplication.getApp(this)
                    .getOrCreateAppStageComponent(getString(R.string.builder_app_id), null)
                    .inject(this);
            String title = appMetadataHelper.getApplicationName();

            // Social apps open MainActivity and others open GuideActivity. REORDER_TO_FRONT brings
            // an existing instance forward instead of stacking a new one.
            Intent intent = new Intent(this, appMetadataHelper.isSocial()
                    ? MainActivity.class
                    : GuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            BaseAppActivity.putArgs(intent, getString(R.string.builder_app_id), null);

            showSimpleNotification(
                    R.drawable.ic_announcement_statusbar,
                    title,
                    message,
                    intent,
                    announcementId);

            // The refresh blocks for up to three minutes. A timeout or error is only logged, after
            // the notification has already been shown.
            try {
                reactiveDataFacade.updateNotifications()
                        .timeout(3L, TimeUnit.MINUTES)
                        .toBlocking()
                        .firstOrDefault((List<Notification>) null);
            } catch (Exception e) {
                Timber.e(e, "fail to update notifications");
            }
        }
    }

    /**
     * urlToFile is the notification tag paired with ANNOUNCEMENT_NOTIFICATION_ID, so a second push
     * with the same id replaces the first notification while different ids stack. bigText is both
     * the collapsed text and the expanded BigTextStyle body.
     */
    private void showSimpleNotification(int iconId, String texts, String bigText, Intent intent,
                                        String urlToFile) {
        // Sound defaults to on when the setting was never saved; vibration and lights are on
        // either way.
        boolean soundEnabled = preferences.getBoolean("SETTINGS_SOUND_ENABLED", true);
        // The request code comes from the tag, so notifications with different tags keep their own
        // PendingIntent and extras under FLAG_UPDATE_CURRENT.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, urlToFile.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        android.app.Notification n = new NotificationCompat.Builder(this)
                .setContentTitle(texts)
                .setContentText(bigText)
                .setSmallIcon(iconId)
                .setAutoCancel(true)
                .setDefaults(android.app.Notification.DEFAULT_VIBRATE
                        | android.app.Notification.DEFAULT_LIGHTS)
                .setSound(soundEnabled ? ringtoneUri : null)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                .build();

        NotificationManager notificationManager = ((NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.notify(urlToFile, ANNOUNCEMENT_NOTIFICATION_ID, n);
    }

    /**
     * Returns true whenever a "notify" id was present, even if loading or showing the story then
     * failed, because errors are caught and only logged.
     */
    private boolean checkNotifications(Bundle extra, String message) {
        boolean handled = false;
        try {
            String notificationId = extra.getString("notify");
            handled = notificationId != null;
            if (notificationId != null) {
                BaseBrivivelApplication.getApp(this)
                        .getOrCreateAppStageComponent(getString(R.string.builder_app_id), null)
                        .inject(this);

                // The broadcast goes out before the blocking refresh, so listening screens learn
                // of the item at once.
                Intent intentUpdate = new Intent(ACTION_NOTIFICATION);
                intentUpdate.putExtra(ITEM_ID, notificationId);
                localBroadcastManager.sendBroadcast(intentUpdate);

                // Refreshes notifications, keeps the stories matching the id and blocks for the
                // last match. defaultIfEmpty makes the result null when nothing matched, instead
                // of last() failing on an empty stream.
                AbstractStory story = reactiveDataFacade.updateNotifications()
                        .flatMap(filterStoriesById(notificationId))
                        .defaultIfEmpty((AbstractStory) null)
                        .timeout(3L, TimeUnit.MINUTES)
                        .toBlocking()
                        .last();
                if (story != null) {
                    // Icon by story type: replies get the comment icon, mentions get the mention
                    // icon, and anything else gets the like icon.
                    int iconId = R.drawable.ic_like_statusbar;
                    if (story instanceof ReplyStory) {
                        iconId = R.drawable.ic_comment_statusbar;
                    } else if (story instanceof MentionStory) {
                        iconId = R.drawable.ic_mention_statusbar;
                    }

                    Intent intent = NotificationCenterFragment.handleAbstractStoryClick(
                            this,
                            story,
                            getString(R.string.builder_app_id));

                    String title = appMetadataHelper.getApplicationName();
                    // Here the push text is passed as the title and the app name as the body, the
                    // reverse of the announcement case.
                    showSimpleNotification(iconId, message, title, intent, notificationId);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "error while processing push (notifications)"
            );
        }
        return handled;
    }

    /**
     * Flattens each refreshed list into its AbstractStory entries and keeps those that belong to
     * notificationId.
     */
    private Func1<List<Notification>, Observable<AbstractStory>> filterStoriesById(String notificationId) {
        return stories -> Observable
                .from(stories)
                .ofType(AbstractStory.class)
                .filter(story -> isStoryForId(notificationId, story));
    }

    /**
     * Mentions are matched on the entry's target id; every other story is matched on its object
     * id.
     */
    private static Boolean isStoryForId(String notificationId, AbstractStory story) {
        return story instanceof MentionStory
                ? notificationId.equals(story.entry.target.id)
                : notificationId.equals(story.entry.object.id);
    }

    /**
     * Returns false only when the "chat" extra is empty or the profile disables messaging.
     * Otherwise it returns true, including when no notification is shown or processing failed.
     */
    private boolean checkChat(Bundle extra, String message) {
        String conversationId = extra.getString("chat");
        if (!TextUtils.isEmpty(conversationId)) {
            // "f" is the sender id. It selects the conversation, is matched against message
            // senders and read markers, and tags the notification.
            String senderId = extra.getString("f");
            // "message" is expected as "name: text". It splits at the first ": " only, so
            // "Ann: hi: there" gives name "Ann" and text "hi: there".
            String[] split = message.split(": ", 2);

            String senderName = split[0];
            String messageText = split.length > 1
                    ? split[1]
                    : "";

            BaseBrivivelApplication.getApp(this)
                    .getOrCreateAppStageComponent(getString(R.string.builder_app_id), null)
                    .inject(this);

            Timber.d("message Id = %s", conversationId);

            try {
                // Reads the first profile emission. A missing or unparsable "disable_messaging"
                // setting, or a profile error, counts as messaging enabled.
                Boolean messagingDisabled = reactiveDataFacade
                        .getProfileUpdates()
                        .map(profile -> {
                            try {
                                return Boolean.parseBoolean(profile.settings.get("disable_messaging"));
                            } catch (Exception ignored) {
                                return false;
                            }
                        })
                        .onErrorReturn(e -> false)
                        .timeout(3L, TimeUnit.MINUTES)
                        .toBlocking()
                        .first();
                if (messagingDisabled) {
                    return false;
                }
                // Each emission of the chat refresh loads the sender's conversation once and keeps
                // only its unread messages. take(6) caps these at six, and toList gathers them
                // into one list, awaited for at most three minutes.
                List<Message> conversationMessages = chatReactiveDataset
                        .update(null, null, 20)
                        .flatMap(messages -> conversationUpdates(senderId))
                        .flatMap(messages -> readBadgeUpdates(senderId, messages))
                        .take(6)
                        .toList()
                        .timeout(3L, TimeUnit.MINUTES)
                        .toBlocking()
                        .last();
                Timber.d("Chat notificaiton loaded, count = %d", conversationMessages.size());

                // The list now runs opposite to the order the streams emitted it; the
                // first-message check and the inbox lines below follow this order.
                Collections.reverse(conversationMessages);

                // With no unread messages there is nothing to show, but the push still counts as
                // handled.
                if (conversationMessages.size() == 0) {
                    return true;
                }

                // prefer a message sent by the push's sender
                Message msg = conversationMessages.get(0);
                if (!msg.entry.fromBadge.id.equals(senderId)) {
                    for (Message m : conversationMessages) {
                        if (m.entry.fromBadge.id.equals(senderId)) {
                            msg = m;
                            break;
                        }
                    }
                }

                // If no unread message came from the sender, nothing is shown.
                if (!msg.entry.fromBadge.id.equals(senderId)) {
                    return true;
                }

                // With exactly one unread message its text is shown directly; with more, the count
                // summary is shown instead.
                boolean mustShowPersonLocally = conversationMessages.size() == 1;

                // Picasso loads the avatar, crops it square and rounds it with a radius of half
                // the large-icon width, so a 64 px width gives radius 32. If loading fails or
                // gives no bitmap, a letters avatar of the same size is drawn instead.
                String icon = Utils.nullIfEmptyString(msg.entry.fromBadge.attrs.icon);
                int iconResolution = getResources()
                        .getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
                Bitmap bitmap = null;
                try {
                    bitmap = Picasso.with(this)
                            .load(icon)
                            .transform(new CropSquareTransformation())
                            .transform(new RoundedTransformation(iconResolution / 2, 0))
                            .resizeDimen(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_width)
                            .get();
                } catch (Exception e) {
                    Timber.w(e, "fail to load chat avatar");
                }

                if (bitmap == null) {
                    LettersAvatar avatar = AvatarUtils.getDefaultAvatarForBadge(this, msg.entry.fromBadge);
                    avatar.setSize(iconResolution);
                    avatar.setShape(1);
                    bitmap = Utils.drawableToBitmap(avatar);
                }

                Timber.d("icon loaded");
                // The plural is chosen and formatted with the unread count, for example 3 for
                // three messages. It serves as the inbox summary and, when there is more than one
                // message, as the collapsed text.
                String moreUnreadedMessages = getResources().getQuantityString(R.plurals.d_new_messages,
                        conversationMessages.size(), conversationMessages.size());
                // Builds the notification and issues it.
                NotificationCompat.InboxStyle multipleUnreadMessages = new NotificationCompat.InboxStyle();
                for (Message mess : conversationMessages) {
                    multipleUnreadMessages.addLine(mess.entry.text);
                }
                multipleUnreadMessages.setSummaryText(moreUnreadedMessages);


                boolean soundEnabled = preferences.getBoolean("SETTINGS_SOUND_ENABLED", true);
                // allows open person from notification
                ChatFragment chatFragment = ChatFragment.newInstance(msg.entry.toBadge.id,
                        msg.entry.fromBadge);

                PendingIntent contentIntent =
                        PendingIntent.getActivity(this, senderId.hashCode(),
                                ModalEventActivity.intent(this, getString(R.string.builder_app_id), null, chatFragment),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                Timber.d("cooking notification");
                android.app.Notification n = new NotificationCompat.Builder(this)
                        .setContentTitle(senderName)
                        .setLargeIcon(bitmap)
                        .setSmallIcon(R.drawable.ic_message_statusbar)
                        .setContentText(mustShowPersonLocally
                                ? messageText
                                : moreUnreadedMessages)
                        .setStyle(multipleUnreadMessages)
                        .setDefaults(android.app.Notification.DEFAULT_VIBRATE
                                | android.app.Notification.DEFAULT_LIGHTS)
                        .setSound(soundEnabled ? ringtoneUri : null)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .build();

                // Tagged by senderId, so a new push from the same sender replaces that sender's
                // chat notification.
                notificationManager.notify(senderId, CHAT_NOTIFICATION_ID, n);
                Timber.d("Chat notificaiton for %s", conversationMessages.toString());
            } catch (Exception e) {
                Timber.e(e, "message push processing failed");
            }
        }
        return !TextUtils.isEmpty(conversationId);
    }

    /**
     * first() takes one snapshot of the conversation, so this inner stream completes after a
     * single list.
     */
    private Observable<List<Message>> conversationUpdates(String conversationId) {
        return chatReactiveDataset
                .getConversationUpdates(conversationId)
                .first();
    }

    /**
     * Looks up the badge's last-read id in the first briefcase snapshot and emits the conversation
     * messages after it. With no matching briefcase "0" is used, so every id that sorts after "0"
     * passes.
     */
    private Observable<Message> readBadgeUpdates(String badgeId, List<Message> conversationMessages) {
        return briefcaseHelper
                .getBriefcaseObservable()
                .first()
                .flatMapIterable(UtilityFunctions.identity())
                .ofType(ChatReadBriefcase.class) // only chat briefcases
                .filter(chatReadBriefcase -> {
                    return ((ChatReadBriefcase.ChatReadAttrs) chatReadBriefcase.attrs).badge.equals(badgeId);
                })
                .map(chatReadBriefcase -> ((ChatReadBriefcase.ChatReadAttrs) chatReadBriefcase.attrs).last)
                .defaultIfEmpty("0")
                .flatMap(lastReadId -> messagesAfter(conversationMessages, lastReadId))
                ;
    }

    /**
     * Ids are compared as strings: lastReadId "5" keeps message "6" and drops "4".
     */
    private static Observable<Message> messagesAfter(List<Message> conversationMessages, String lastReadId) {
        return Observable.from(conversationMessages)
                .filter(msg -> lastReadId.compareTo(msg.id) < 0);
    }

}
