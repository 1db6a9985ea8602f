/*
 * Shows a one-to-one conversation with the owner of another badge: a header with their name and
 * position, a message list and an input with a send button. The retained fragment sets up the chat
 * controller and adapter once in onCreate. Each new view reattaches the adapter and subscribes to
 * the controller's updates only for the life of that view. While resumed, a 10-second poll asks
 * the data facade to refresh the messages on and just beyond the screen. Read and clear markers
 * are saved as briefcases through the base activity, and a profile setting can disable messaging.
 */
package com.brivivel.android.app.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivel.android.app.adapters.ChatAdapter;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.IsSingle;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.fragments.settings.GeneralSettingsFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.ChatClearBriefcase;
import com.brivivel.android.app.model.briefcase.ChatReadBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.providers.ChatController;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.confj9jxmu.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;

import timber.log.Timber;
import javax.inject.Inject;

public class ChatFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Must be set before onCreate, which reads its id; onViewCreated reads its attrs for the
     * header.
     */
    Badge opponentBadge;

    @EventId
    @Inject String eventId;

    @IsSingle
    @Inject boolean single;

    @Inject ReactiveDataFacade dataFacade;
    @Inject ChatController chatController;
    @Inject AppMetadataHelper appMetadataHelper;

    ViewGroup mOpponentBadgeLayout;
    TextView mOpponentNameTextView;
    TextView mOpponentPositionTextView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected RecyclerView mRecyclerView;
    protected EditText messageEditText;
    protected View mEmptyView;
    protected ImageView sendButton;
    protected ColorStateList sendButtonColors;
    protected Drawable sendDrawable;

    /**
     * Handed to the adapter in onCreate and written into every read and clear briefcase as the
     * local side of the conversation.
     */
    String myBadgeId;

    ChatAdapter mAdapter;
    private NotificationManager mNotificationManager;
    private String mOponentBadgeId;
    private LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps onCreate from running again on rotation, so the controller
        // setup and adapter survive while views are rebound.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        mOponentBadgeId = opponentBadge.id;
        mNotificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Maps the profile's "disable_messaging" string to a flag. Any exception while reading
        // settings, or an upstream error, yields false, and publish with refCount shares one
        // upstream subscription between subscribers.
        mIsMessagingDiabledObservable = dataFacade.getProfileUpdates()
                .map(profile -> {
                    try {
                       return Boolean.parseBoolean(profile.settings.get("disable_messaging"));
                    } catch (Exception ignored) {
                        return false;
                    }
                })
                .onErrorReturn((throwable -> false))
                .cache(1)
                .publish()
                .refCount();

        // toBlocking().first() waits on the calling thread for the first badge of my own, and
        // throws if that stream completes without emitting.
        chatController.setData(getActivity().getApplicationContext(),
                dataFacade.getMyBadgeUpdates().toBlocking().first(),
                mOponentBadgeId, mIsMessagingDiabledObservable);
        // The adapter lives as long as the retained fragment and is reattached to each new
        // RecyclerView, so it holds the application and not the first activity.
        mAdapter = new ChatAdapter(getActivity().getApplicationContext(), myBadgeId, chatController);
    }

    /**
     * Assigned in onCreate; handleFocusChange reads it on each focus gain.
     */
    private Observable<Boolean> mIsMessagingDiabledObservable;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_chat;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BadgeAttributes badgeAttributes = opponentBadge.attrs;

        mOpponentNameTextView.setText(badgeAttributes.name);

        StringBuilder positionText = new StringBuilder();

        // The header line is built from the position and company. P and C give "P @ C", only C
        // gives "C", and neither hides the view.
        if (!TextUtils.isEmpty(badgeAttributes.position)) {
            positionText.append(badgeAttributes.position);
        }

        if (!TextUtils.isEmpty(badgeAttributes.company)) {
            if (positionText.length() != 0) {
                positionText.append(" @ ");
            }
            positionText.append(badgeAttributes.company);
        }

        if (positionText.length() > 0) {
            mOpponentPositionTextView.setText(positionText);
        } else {
            mOpponentPositionTextView.setVisibility(View.GONE);
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout, adapter position 0 is drawn at the bottom. The code treats item 0
        // as the newest message and the last item as the oldest.
        mLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Each item gets 8dp above and below, so neighbours end up 16dp apart.
        int spacing = Utils.dipToPixels(getActivity(), 8);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.top = spacing;
                outRect.bottom = spacing;
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Only whole-set change notifications reach onChanged, so the empty view is updated on
        // those.
        mAdapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        mEmptyView.setVisibility(mAdapter.getItemCount() == 0
                                ? View.VISIBLE
                                : View.GONE);
                    }
                }
        );

        // Subscribed to twice below: once to update the list and once to stop the refresh spinner.
        Observable<List<Message>> chatUpdatesObservable = chatController.chatUpdates();

        // The log runs for every emission, but distinctUntilChanged compares lists by equals, so
        // an identical list skips both swap and markRead.
        unsubscribeOnDestroyView(chatUpdatesObservable.doOnNext(list -> Timber.d("new messages come, size = %d", list.size())).distinctUntilChanged().subscribe(list -> {
            mAdapter.swap(list);
            markRead(list);
        }));

        // Stops the spinner on every emission, including lists that the distinct filter above
        // drops.
        unsubscribeOnDestroyView(chatUpdatesObservable.subscribe(list -> {
            mSwipeLayout.setRefreshing(false);
        }));

        // Requests are moved to the main thread because notifyDataSetChanged must run there.
        unsubscribeOnDestroyView(chatController.updateRequests.observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }));

        mSwipeLayout.setOnRefreshListener(() -> {
            // With 20 items this passes the id of item 19, the oldest shown; an empty list passes
            // null.
            String olderThan = mAdapter.getItemCount() > 0
                    ? mAdapter.getItem(mAdapter.getItemCount() - 1).id
                    : null;

            chatController.loadOlder(olderThan, () -> {
                mSwipeLayout.setRefreshing(false);
            });
        });
        mSwipeLayout.setColorSchemeResources(
                R.color.appearance_light_blue, R.color.appearance_green,
                R.color.appearance_yellow, R.color.appearance_red);

        // Wrapping lets the colour state list tint the icon, so it looks disabled until text is
        // typed.
        sendDrawable = DrawableCompat.wrap(sendDrawable);
        DrawableCompat.setTintList(sendDrawable, sendButtonColors);
        sendButton.setImageDrawable(sendDrawable);
        sendButton.setEnabled(false);

        // The opponent header only becomes clickable in a single-event setup, or when the newest
        // message belongs to this event.
        if (appMetadataHelper.isSingle()
                || (mAdapter.getItemCount() > 0 && mAdapter.getItem(0).entry.event.equals(eventId))) {

            // first attendee owning the opponent's badge, or null if there is none
            Observable<Attendee> attendeeObs = dataFacade.getAttendeeAllUpdates()
                    .first()
                    .flatMapIterable(UtilityFunctions.identity())
                    .firstOrDefault(null, attendee -> attendee.badge.id.equals(mOponentBadgeId));

            // A null result or an error leaves the header without a click listener; only the error
            // is logged.
            unsubscribeOnDestroyView(attendeeObs.filter(RxUtils.notNull).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(attendee -> {
                        mOpponentBadgeLayout.setOnClickListener(v -> {
                            getBaseActivity().switchContent(new AttendeeProfileFragmentBuilder(attendee.id).build());
                        });
                    }, throwable -> {
                        Timber.e(throwable, "can not find attendee for badge %s", mOponentBadgeId);
                    }));
        }
    }

    protected void updateSendButton(CharSequence s) {
        // Whitespace-only text still enables the button; send rejects it with a toast.
        sendButton.setEnabled(s.length() > 0);
    }

    protected void handleFocusChange(boolean gainedFocus) {
        if (gainedFocus) {
            // Checks the disabled flag once per focus gain. When it is true and a badge of my own
            // arrives, it shows a dialog whose enable button opens the settings for that badge.
            // The subscription ends on pause.
            unsubscribeOnPause(mIsMessagingDiabledObservable
                    .take(1)
                    .filter(UtilityFunctions.identity())
                    .flatMap((disabled) -> dataFacade.getMyBadgeUpdates())
                    .filter(RxUtils.notNull)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((badge) -> new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.messaging_disabled_error_message)
                        .setNeutralButton(android.R.string.ok, null)
                        .setPositiveButton(R.string.enable, (dialog, which) -> {
                            getBaseActivity().switchContent(GeneralSettingsFragment.newInstance(badge.id));
                        })
                        .create()
                    .show()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer fires at once and then every 10 seconds until pause.
        unsubscribeOnPause(Observable
                .timer(0L, 10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    int firstVisible = Math.max(0, mLayoutManager.findFirstVisibleItemPosition());
                    int lastVisible = mLayoutManager.findLastVisibleItemPosition();
                    // The range reaches one screen past the visible part on the older side. With 0
                    // to 5 visible, the estimate is min(10, count - 1). With count 8 that is 7,
                    // the last item, so fromId is null; with count 30 it is item 10's id. With
                    // nothing on screen, lastVisible is -1, the estimate is -2, and the tick
                    // returns early.
                    int lastVisibleEstimate = Math.min(lastVisible + (lastVisible - firstVisible), mAdapter.getItemCount() - 1);

                    if (firstVisible < 0 || lastVisibleEstimate < firstVisible) {
                        return;
                    }

                    String fromId = lastVisibleEstimate == mAdapter.getItemCount() - 1
                            ? null
                            : mAdapter.getItem(lastVisibleEstimate).id;

                    String toId = mAdapter.getItem(firstVisible).id;
                    dataFacade.updateChat(fromId, toId, -1);
                }));
    }

    private void markRead(List<Message> messages) {
        // Marks the conversation read only while resumed, so updates arriving in the background
        // stay unread.
        if (messages.size() < 1 || !isResumed()) {
            return;
        }

        String read = null;
        // Takes the first message in list order that has an id, which is the newest one that has
        // an id.
        for (Message m : messages) {
            if(m.id != null) {
                read = m.id;
                break;
            }
        }

        if (read != null) {
            // Clears the notification with tag equal to the opponent's badge id and id 99, then
            // stores the read marker locally.
            mNotificationManager.cancel(mOponentBadgeId, 99);
            ChatReadBriefcase briefcase = new ChatReadBriefcase(read, mOponentBadgeId, myBadgeId);
            getBaseActivity().getBriefcaseHelper().saveLocal(briefcase);
        }
    }

    public void send() {
        String message = messageEditText.getText().toString();
        // Text that is empty after trimming gets a toast. Otherwise the untrimmed text is sent,
        // and clearing the field disables the button through the text watcher.
        if (TextUtils.isEmpty(message.trim())) {
            Toast.makeText(getActivity(), getString(R.string.message_is_empty), Toast.LENGTH_SHORT).show();
        } else {
            chatController.send(message);
            messageEditText.setText(null);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.conversation);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        switch (item.getItemId()) {
            case R.id.chat_clear:
                // Marks the newest message read, saves a clear marker up to it and empties the
                // list locally. With no messages, nothing is saved.
                if (mAdapter.getItemCount() > 0) {
                    Message message = mAdapter.getItem(0);
                    getBaseActivity().getBriefcaseHelper().saveLocal(new ChatReadBriefcase(
                            message.getId(), mOponentBadgeId, myBadgeId));
                    getBaseActivity().getBriefcaseHelper().saveLocal(
                            new ChatClearBriefcase(mOponentBadgeId, message.id, myBadgeId));

                    mAdapter.swap(Collections.<Message>emptyList());
                }
                break;
            default:
                // Other items go to the superclass, whose result is returned.
                b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    @Override
    public void injectMembers(AppStageComponent appComponent) {
        // Fills the injected fields. onCreate reads dataFacade and chatController, so this must
        // run before it.
        appComponent.inject(this);
    }

    /**
     * Static factory method for this fragment.
     */
    public static ChatFragment newInstance(final String myBadgeId, final Badge opponentBadge) {
        // Both arguments go through the builder, which supplies myBadgeId and opponentBadge to the
        // new fragment.
        return new ChatFragmentBuilder(myBadgeId, opponentBadge).build();
    }
}
