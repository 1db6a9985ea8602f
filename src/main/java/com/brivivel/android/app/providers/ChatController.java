/*
 * Drives one chat screen. setData must run first, because every other method relies on the
 * context, badges and disabled flag it sets. chatUpdates combines three streams into one list with
 * the pending messages on top: the dataset's messages, the newest clear mark taken from the
 * briefcases, and the local pending list. send adds a FakeMessage and sendFake posts it; on
 * success the fake gets the server id and the dataset is reloaded, and chatUpdates drops the fake
 * once that id appears. mFakes is locked on every access.
 */
package com.brivivel.android.app.providers;

import android.content.Context;
import android.widget.Toast;

import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.ChatClearBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.datasets.ChatReactiveDataset;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * One conversation between my badge and an opponent badge: the server messages of the chat
 * dataset with the messages still being sent (or failed) on top.
 */
public class ChatController {

    /**
     * A message sent from this device that the server list does not hold yet.
     */
    public static class FakeMessage extends Message {
        /**
         * Starts as SENDING. sendFake sets it to SENT or FAILED, and retry sets it back to
         * SENDING.
         */
        public SendingStatus status = SendingStatus.SENDING;
    }

    /**
     * Emits when a pending message changed its state, so the rows are redrawn.
     */
    public final PublishSubject<Integer> updateRequests = PublishSubject.create();

    private final SocialProvider mSocialProvider;
    private final ChatReactiveDataset mChatDataset;
    private final BriefcaseHelper mBriefcaseHelper;

    private Context mContext;
    private Badge mMyBadge;
    private String mOpponentBadgeId;
    private Observable<Boolean> mMessagingDisabled;

    /**
     * Size of the last unfiltered conversation seen by chatUpdates. loadOlder compares against it
     * to tell whether a page added messages to this chat. It is volatile so a write in the combine
     * callback is seen by loadOlder on another thread.
     */
    private volatile int mConversationSize;
    // newest first
    private final List<FakeMessage> mFakes = new ArrayList<>();
    /**
     * Starts with an empty list so combineLatest in chatUpdates can emit before anything has been
     * sent.
     */
    private final BehaviorSubject<List<FakeMessage>> mFakeUpdates = BehaviorSubject.create(new ArrayList<>());

    @Inject
    public ChatController(SocialProvider socialProvider, ChatReactiveDataset chatDataset, BriefcaseHelper briefcaseHelper) {
        mSocialProvider = socialProvider;
        mChatDataset = chatDataset;
        mBriefcaseHelper = briefcaseHelper;
    }

    /**
     * True only for a local message whose last send failed.
     */
    public static boolean isFailed(Message message) {
        return message instanceof FakeMessage && ((FakeMessage) message).status == SendingStatus.FAILED;
    }

    public void setData(Context context, Badge myBadge, String opponentBadgeId, Observable<Boolean> messagingDisabled) {
        mContext = context;
        mMyBadge = myBadge;
        mOpponentBadgeId = opponentBadgeId;
        mMessagingDisabled = messagingDisabled;
        // The same dataset call that loadOlder and sendFake use to load the newest messages.
        mChatDataset.update(null, null, -1);
    }

    /**
     * The conversation, newest first, without what the user cleared; sent messages leave the
     * pending list once the server list holds their id.
     */
    public Observable<List<Message>> chatUpdates() {
        return Observable.combineLatest(mChatDataset.getConversationUpdates(mOpponentBadgeId),
                mBriefcaseHelper.getBriefcaseObservable().map(this::clearedUpTo),
                mFakeUpdates,
                (conversation, cleared, fakes) -> {
                    List<Message> messages = new ArrayList<>();
                    for (Message message : conversation) {
                        // Keeps only messages newer than the clear mark by comparing ids as
                        // strings, which needs ids to sort by time. For example, a cleared "m05"
                        // hides "m03" and "m05" but keeps "m07". Messages without an id are always
                        // kept.
                        if (cleared == null || message.id == null || message.id.compareTo(cleared) > 0) {
                            messages.add(message);
                        }
                    }
                    List<Message> result = new ArrayList<>();
                    synchronized (mFakes) {
                        for (FakeMessage fake : fakes) {
                            // A fake whose server id is already in the conversation is removed
                            // from mFakes rather than from the emitted copy, so later publishes
                            // leave it out. Fakes still sending have no id and stay.
                            if (fake.id != null && containsId(conversation, fake.id)) {
                                mFakes.remove(fake);
                            } else {
                                result.add(fake);
                            }
                        }
                    }
                    // Pending messages go on top, ahead of the server messages.
                    result.addAll(messages);
                    // Counts the unfiltered list, so cleared messages still count in the growth
                    // check of olderInConversation.
                    mConversationSize = conversation.size();
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * onDone runs on the main thread after both success and failure, so the caller always learns
     * that the load ended.
     */
    public void loadOlder(String oldestShownId, Action0 onDone) {
        // With nothing shown yet the newest page is loaded instead.
        Observable<List<Message>> request = oldestShownId == null
                ? mChatDataset.update(null, null, -1)
                : olderInConversation(mConversationSize);
        request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> onDone.call(), e -> {
                    Timber.e(e, "can not load older messages");
                    onDone.call();
                });
    }

    public void send(String text) {
        // Reads the current disabled flag once. When messaging is disabled, a toast is shown on
        // the main thread and nothing is added.
        mMessagingDisabled.first().subscribe(disabled -> {
            if (disabled) {
                AndroidSchedulers.mainThread().createWorker().schedule(() ->
                        Toast.makeText(mContext, R.string.messaging_disabled_error_message, Toast.LENGTH_SHORT).show());
                return;
            }
            FakeMessage fake = new FakeMessage();
            fake.entry = new Message.MessageEntry();
            fake.entry.fromBadge = mMyBadge;
            fake.entry.text = text;
            fake.entry.createdAt = new Date();
            synchronized (mFakes) {
                // Index 0 keeps mFakes newest first.
                mFakes.add(0, fake);
            }
            // Publishing before sending makes the message appear as SENDING at once.
            publishFakes();
            sendFake(fake);
        }, e -> Timber.e(e, "can not send chat message"));
    }

    public void retry(FakeMessage message) {
        // The same FakeMessage object is reused, so it keeps its place in the list. updateRequests
        // redraws the row before the result arrives.
        message.status = SendingStatus.SENDING;
        updateRequests.onNext(0);
        sendFake(message);
    }

    public void cancel(FakeMessage message) {
        synchronized (mFakes) {
            // Only the local entry is removed. A send already in flight keeps running.
            mFakes.remove(message);
        }
        publishFakes();
    }

    private void sendFake(FakeMessage fake) {
        // chat.send takes the conversation (the opponent's badge), the sender badge and the text
        mSocialProvider.chatSend(mOpponentBadgeId, mMyBadge.id, fake.entry.text)
                .subscribe(result -> {
                    // result[0] is taken as the server id. Once the dataset reload brings that id,
                    // chatUpdates drops this fake.
                    fake.id = result[0];
                    fake.status = SendingStatus.SENT;
                    updateRequests.onNext(0);
                    mChatDataset.update(null, null, -1);
                }, e -> {
                    Timber.e(e, "chat message not sent");
                    // A failed message stays in mFakes and keeps showing until the user retries or
                    // cancels it.
                    fake.status = SendingStatus.FAILED;
                    updateRequests.onNext(0);
                });
    }

    /**
     * Pages older messages until the conversation grows or nothing older remains.
     */
    private Observable<List<Message>> olderInConversation(int shown) {
        // Each round loads one more page. It stops once this chat has more than shown messages or
        // the dataset has no older page. Example: with shown at 20, a page holding only other
        // chats leaves the count at 20, so another page is loaded.
        return mChatDataset.loadOlder().flatMap(all -> {
            return conversationSize(all) > shown || !mChatDataset.hasOlder()
                    ? Observable.just(all)
                    : olderInConversation(shown);
        });
    }

    private int conversationSize(List<Message> all) {
        int size = 0;
        for (Message message : all) {
            // A message belongs to this chat when the opponent is its sender or its receiver.
            // Entries with neither badge set are not counted.
            if (message.entry != null
                    && ((message.entry.fromBadge != null && mOpponentBadgeId.equals(message.entry.fromBadge.id))
                    || (message.entry.toBadge != null && mOpponentBadgeId.equals(message.entry.toBadge.id)))) {
                size++;
            }
        }
        return size;
    }

    private void publishFakes() {
        synchronized (mFakes) {
            // Emitting a copy keeps later changes to mFakes out of lists already handed out.
            mFakeUpdates.onNext(new ArrayList<>(mFakes));
        }
    }

    /**
     * The last message id the user cleared in this conversation, or null.
     */
    private String clearedUpTo(List<Briefcase> briefcases) {
        String cleared = null;
        for (Briefcase briefcase : briefcases) {
            // Hidden marks are ignored. Only marks for this opponent and my badge count, and the
            // greatest last id wins: marks with "m04" and "m09" give "m09". With no badge of mine
            // set, the result is null.
            if (briefcase instanceof ChatClearBriefcase && !briefcase.isBriefcaseHidden()) {
                ChatClearBriefcase.ChatClearAttrs attrs = ((ChatClearBriefcase) briefcase).attrs;
                if (mOpponentBadgeId.equals(attrs.badge) && mMyBadge != null && mMyBadge.id.equals(attrs.myBadge)
                        && attrs.last != null && (cleared == null || attrs.last.compareTo(cleared) > 0)) {
                    cleared = attrs.last;
                }
            }
        }
        return cleared;
    }

    private static boolean containsId(List<Message> messages, String id) {
        for (Message message : messages) {
            if (id.equals(message.id)) {
                return true;
            }
        }
        return false;
    }
}
