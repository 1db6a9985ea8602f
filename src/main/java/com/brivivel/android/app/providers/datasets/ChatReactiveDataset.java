package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.model.chat.ChatMessagesResponse;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.providers.SocialProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * All chat messages of my badge (chat.fetch pages them newest first over every conversation),
 * kept newest first. Message ids sort as strings in time order.
 */
@AppStageScope
public class ChatReactiveDataset {

    private final SocialProvider mSocialProvider;

    private final BehaviorSubject<List<Message>> mMessages = BehaviorSubject.create();
    // id -> message, in ascending id order
    private final TreeMap<String, Message> mById = new TreeMap<>();
    // cursor of the page after the oldest loaded message; null when nothing older remains
    private String mOlderCursor;
    private boolean mHasOlder = true;

    @Inject
    public ChatReactiveDataset(SocialProvider socialProvider) {
        mSocialProvider = socialProvider;
    }

    /**
     * Messages exchanged with the given badge, newest first.
     */
    public Observable<List<Message>> getConversationUpdates(String badgeId) {
        return mMessages.map(messages -> {
            List<Message> conversation = new ArrayList<>();
            for (Message message : messages) {
                if (message.entry != null
                        && ((message.entry.fromBadge != null && badgeId.equals(message.entry.fromBadge.id))
                        || (message.entry.toBadge != null && badgeId.equals(message.entry.toBadge.id)))) {
                    conversation.add(message);
                }
            }
            return conversation;
        });
    }

    /**
     * Reloads from the newest message down to fromId (the older end; null means down to the oldest
     * loaded message), or until count messages came (a negative count sets no limit). toId, the
     * newer end of the range the caller shows, is always covered, since the reload starts at the
     * newest. The request starts at once; the result is the whole list, newest first.
     */
    public Observable<List<Message>> update(String fromId, String toId, int count) {
        String oldestLoaded = mById.isEmpty() ? null : mById.firstKey();
        String until = fromId != null ? fromId : oldestLoaded;
        Observable<List<Message>> request = fetchRange(null, until, count, new ArrayList<>())
                .map(page -> applyRange(page.messages, page.cursor, until))
                .cache();
        request.subscribe(messages -> { }, e -> Timber.e(e, "chat update failed"));
        return request;
    }

    /**
     * Loads the next page older than the loaded messages; emits the whole list.
     */
    public Observable<List<Message>> loadOlder() {
        if (mById.isEmpty()) {
            return update(null, null, -1);
        }
        if (!mHasOlder) {
            return Observable.just(current());
        }
        return mSocialProvider.chatFetch(mOlderCursor).map(response -> {
            synchronized (this) {
                List<Message> items = items(response);
                for (Message message : items) {
                    mById.put(message.id, message);
                }
                mOlderCursor = response.cursor;
                mHasOlder = response.cursor != null && !items.isEmpty();
                return publish();
            }
        });
    }

    public boolean hasOlder() {
        return mHasOlder;
    }

    private Observable<Page> fetchRange(String cursor, String until, int count, List<Message> collected) {
        return mSocialProvider.chatFetch(cursor).flatMap(response -> {
            List<Message> items = items(response);
            collected.addAll(items);
            boolean reached = false;
            for (Message message : items) {
                if (until != null && message.id != null && message.id.compareTo(until) <= 0) {
                    reached = true;
                }
            }
            boolean enough = count >= 0 && collected.size() >= count;
            boolean last = response.cursor == null || items.isEmpty();
            if (reached || enough || last || (until == null && count < 0)) {
                return Observable.just(new Page(collected, last ? null : response.cursor));
            }
            return fetchRange(response.cursor, until, count, collected);
        });
    }

    /**
     * Fetched messages replace the loaded ones from the newest down to the oldest fetched id;
     * loaded messages in that span that the server no longer returns are dropped.
     */
    private synchronized List<Message> applyRange(List<Message> fetched, String cursor, String until) {
        String oldestFetched = null;
        for (Message message : fetched) {
            if (message.id != null && (oldestFetched == null || message.id.compareTo(oldestFetched) < 0)) {
                oldestFetched = message.id;
            }
        }
        if (oldestFetched != null) {
            mById.tailMap(oldestFetched, true).clear();
        } else if (cursor == null) {
            mById.clear();
        }
        for (Message message : fetched) {
            if (message.id != null) {
                mById.put(message.id, message);
            }
        }
        // The page cursor continues below the fetched span only when the span reached the bottom
        // of what was loaded before.
        if (until == null || mById.isEmpty() || (oldestFetched != null && oldestFetched.compareTo(until) <= 0
                && mById.firstKey().equals(oldestFetched))) {
            mOlderCursor = cursor;
            mHasOlder = cursor != null;
        }
        return publish();
    }

    private List<Message> publish() {
        List<Message> messages = current();
        mMessages.onNext(messages);
        return messages;
    }

    private synchronized List<Message> current() {
        List<Message> messages = new ArrayList<>(mById.values());
        Collections.reverse(messages);
        return messages;
    }

    private static List<Message> items(ChatMessagesResponse response) {
        return response == null || response.items == null ? Collections.<Message>emptyList() : response.items;
    }

    private static final class Page {
        final List<Message> messages;
        final String cursor;

        Page(List<Message> messages, String cursor) {
            this.messages = messages;
            this.cursor = cursor;
        }
    }
}
