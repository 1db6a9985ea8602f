/*
 * Shows one event's card and drives the user from it into the event. onCreate combines the event
 * tuple list with the login state into a cached stream, and onViewCreated subscribes showEventCard
 * to that stream. On each update, showEventCard chooses what the check-in and ticket buttons show
 * and do, and fills the venue, description, header and map. The click handlers lead to signup, a
 * password screen, Eventbrite login, badge selection or creation, and then a check-in call. A
 * successful check-in opens the event in MainActivity. Password and Eventbrite screens report back
 * through onActivityResult under the two request codes.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.profile.SignupFragmentBuilder;
import com.brivivel.android.app.fragments.settings.EventBadgeSettingsFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.ActivityUtils;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.IntentUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.android.app.widget.RichTextView;
import com.brivivel.conference.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class EventCardFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Request codes that onActivityResult matches to tell a password-screen result from an
     * Eventbrite-login result.
     */
    public static final int REQUEST_CODE_EVENT_PASSWORD = 31;
    public static final int REQUEST_CODE_EVENTBRITE = 33;

    /**
     * Filled by the generated view binder from the fragment_event_card layout.
     */
    RichTextView description;

    TextView location;

    TextView venue;

    BrivivelButton mCheckInButton;

    BrivivelButton mBuyTicketsButton;

    HeaderView mHeaderView;

    MapView mapView;

    ProgressLayout mProgressLayout;

    @Inject
    SocialProvider socialProvider;

    @Inject
    ReactiveDataFacade dataFacade;

    @Inject
    @AppId
    String appId;

    @Inject
    @EventId
    String eventId;

    @Inject
    KeenHelper keenHelper;

    @Inject
    @ForApplication
    SharedPreferences preferences;

    /**
     * Set only by onEventbriteResponse. Once it is non-null, onBadgeSelected checks in through
     * Eventbrite instead of by badge alone.
     */
    private EventbriteAttendee mEventbriteAttendee;
    /**
     * Id of the event this card shows. findEventTuple matches against it, and login, check-in and
     * openEvent all pass it on. The injected eventId is used only to build the intents for child
     * screens.
     */
    String selectedEventId;

    /**
     * Emits a pair of the selected event's tuple and whether a profile is present, on the main
     * thread.
     */
    private Observable<Pair<ReactiveDataFacade.EventCardTuple, Boolean>> mCardLoginedPair;

    public static EventCardFragment newInstance(String eventId) {
        return EventCardFragmentBuilder.newEventCardFragment(eventId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in means a profile was emitted. A profile-stream error becomes a final false, so
        // it cannot fail the combined stream.
        Observable<Boolean> isLogined = dataFacade.getProfileUpdates()
                .map(profile -> profile != null)
                .onErrorReturn(throwable -> false);
        // If the selected id is missing, findEventTuple throws inside map. That reaches
        // subscribers as an error and ends in onEventCardError.
        final Observable<ReactiveDataFacade.EventCardTuple> eventFounded = dataFacade.getEventTuplesListUpdates()
                .map(eventCardTuples -> findEventTuple(eventCardTuples));
        // combineLatest waits until both sources have emitted once, then emits again whenever
        // either changes. cache shares one upstream subscription, so a view recreated later is
        // replayed the earlier pairs instead of querying again.
        mCardLoginedPair = Observable.combineLatest(eventFounded,
                isLogined,
                Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .cache(1);
    }

    /**
     * Linear scan by event id that returns the first match. An empty list, or one with no match,
     * throws IllegalStateException.
     */
    private ReactiveDataFacade.EventCardTuple findEventTuple(List<ReactiveDataFacade.EventCardTuple> cardTuples) {
        for (ReactiveDataFacade.EventCardTuple cardTuple : cardTuples) {
            if (cardTuple.first.id.equals(selectedEventId)) {
                return cardTuple;
            }
        }
        throw new IllegalStateException("No such event");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_card;
    }

    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The MapView has to receive onCreate before showEventCard calls getMapAsync on it.
        mapView.onCreate(savedInstanceState);
        // The spinner stays up until the first pair arrives, when showEventCard switches to
        // content.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
        addSubscription(mCardLoginedPair.subscribe(this::showEventCard, this::onEventCardError));
    }

    /**
     * Runs on every emission, so it first resets the check-in button to the plain join look and
     * then overrides it. The check-in cases are tested in this order: already checked in, check-in
     * not yet open, check-in closed, not logged in, already attending, and otherwise a join flow.
     * For example, a logged-in user whose attendee record has checkedIn true always gets "go to
     * event", whatever the check-in dates say.
     */
    private void showEventCard(Pair<ReactiveDataFacade.EventCardTuple, Boolean> eventCardBoolTuple) {
        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
        final ReactiveDataFacade.EventCardTuple eventCardTuple = eventCardBoolTuple.first;
        final boolean isLogined = eventCardBoolTuple.second;
        Timber.d("update for event card, tule %s, isLogined = %b", eventCardTuple, isLogined);
        final Event event = eventCardTuple.first;
        final EventCard eventCard = eventCardTuple.second;

        mCheckInButton.setText(getString(R.string.join));
        mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
        mCheckInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));

        // With Eventbrite ticketing, the buy button appears only when the ticketing settings allow
        // selling tickets, and it opens the Eventbrite purchase page for the ticketing event id.
        final boolean hasEventbrite = eventCard.hasEventbrite();
        if (hasEventbrite) {
            mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_card_eventbrite));
            mCheckInButton.setBackgroundDrawableColor(-1153486);

            mBuyTicketsButton.setVisibility(eventCard.ticketing.settingsSellTickets ? View.VISIBLE : View.GONE);
            mBuyTicketsButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_eventbrite_buy_tickets));
            mBuyTicketsButton.setOnClickListener(view -> buyEventbriteTickets(eventCard, view));
        } else {

            mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
            mCheckInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));

            // Without Eventbrite, the buy button appears only for custom ticketing. It takes its
            // label from buttonTitle and opens buttonLink in a browser.
            mBuyTicketsButton.setVisibility(eventCard.hasCustomTicketing() ? View.VISIBLE : View.GONE);
            mBuyTicketsButton.setText(eventCard.buttonTitle);
            mBuyTicketsButton.setImageDrawable(null);
            mBuyTicketsButton.setOnClickListener(view -> openButtonLink(eventCard, view));
        }

        Timber.d("Setup check in button");
        // check in button
        if (isLogined && event.attendee != null && event.attendee.checkedIn) {
            Timber.d("isLogined && event.attendee != null && event.attendee.checkedIn");
            mCheckInButton.setText(getString(R.string.goto_event));
            mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
            mCheckInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
            mCheckInButton.setOnClickListener(this::onOpenEventClick);
        } else {
            Timber.d("eventCard.startCheckins: " + eventCard.startCheckins);
            Timber.d("eventCard.startCheckinsDate : " + eventCard.startCheckinsDate);
            // Applies only when startCheckins is "date" and a date is set. For example, a start
            // date two hours ahead labels the button with the relative time and makes a click show
            // the exact date. If startCheckins is anything else, this case is skipped whatever the
            // date.
            if (eventCard.startCheckins != null && eventCard.startCheckinsDate != null && eventCard.startCheckins.equals("date") && System.currentTimeMillis() < eventCard.startCheckinsDate.getTime()) {
                Timber.d("checkin is not available yet...");
                mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_checkin_starts_in));
                mCheckInButton.setBackgroundDrawableColor(0xff9bceed);
                mCheckInButton.setText(getString(R.string.you_can_join_in, Utils.getRelativeTimeSpanString(eventCard.startCheckinsDate.getTime(), getActivity())));
                mCheckInButton.setOnClickListener(view -> showCheckinStartsDialog(eventCard, view));
            } else
            if (eventCard.endCheckins != null && eventCard.endCheckinsDate != null && eventCard.endCheckins.equals("date") && System.currentTimeMillis() > eventCard.endCheckinsDate.getTime()) {
                Timber.d("checkin is already closed...");
                mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_checkin_closed));
                mCheckInButton.setBackgroundDrawableColor(0xff9bceed);
                mCheckInButton.setText(getString(R.string.event_is_closed));
                mCheckInButton.setOnClickListener(this::showEventClosedDialog);
            } else if (!isLogined) {
                Timber.d("!isLogined");
                mCheckInButton.setText(getString(R.string.join));
                mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
                mCheckInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
                mCheckInButton.setOnClickListener(this::onLoginClick);
            } else {
                Timber.d("loginned...");
                // The user already attends, so check-in reuses the badge from the existing
                // attendee record and is reported without a protected code.
                if (event.attended) {
                    Timber.d("event.attended");
                    final String badgeId = event.attendee.badge.id;
                    mCheckInButton.setText(getString(R.string.join));
                    mCheckInButton.setOnClickListener(view -> onBadgeCheckin(badgeId, view));
                } else {
                    Timber.d("not attended");

                    // When Eventbrite requires login, onJoinClick goes to the password or
                    // Eventbrite screen. Otherwise hasEventbrite is passed along so that, after a
                    // password, onEnterAccessCode can still chain to Eventbrite login.
                    if (hasEventbrite && eventCard.ticketing.settingsRequireLogin) {
                        Timber.d("eventbrite");
                        mCheckInButton.setOnClickListener(view -> onJoinClick(eventCard, view));
                    } else {
                        Timber.d("not eventbrite");
                        mCheckInButton.setOnClickListener(view -> onProtectedCheckinClick(eventCard, hasEventbrite, view));
                    }

                }
            }
        }

        Utils.setValueOrHide(eventCard.venue, venue);
        Utils.setValueOrHide(eventCard.address, location);
        description.setText(eventCard.about);
        // Any exception while filling the header falls back to its placeholder. The header colour
        // comes from the app_color preference, with a fixed default.
        try {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderView.setEventCard(eventCard, preferences.getInt("app_color", (int) 0xff249cdd));
        } catch (Exception e) {
            mHeaderView.showPlaceholder();
        }

        // The map loads asynchronously, and the callback captures only the event card.
        mapView.getMapAsync((googleMap) -> showVenueOnMap(eventCard, googleMap));
    }

    private void buyEventbriteTickets(EventCard eventCard, View view) {
        Utils.openEventbriteBuyTicketsPage(getBaseActivity(), eventCard.ticketing.eventId);
    }

    private void openButtonLink(EventCard eventCard, View view) {
        IntentUtils.openBrowser(getBaseActivity(), eventCard.buttonLink);
    }

    void onOpenEventClick(View v) {
        openEvent();
    }

    /**
     * Formats the start of check-in as an abbreviated date that includes the year.
     */
    void showCheckinStartsDialog(EventCard eventCard, View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(getString(R.string.you_can_join_event_on_message,
                DateUtils.formatDateTime(getActivity(), eventCard.startCheckinsDate.getTime(),
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_YEAR)));
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog alert11 = builder.create();
        alert11.show();
    }

    void showEventClosedDialog(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.event_is_closed_message);
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog alert11 = builder.create();
        alert11.show();
    }

    void onLoginClick(View v) {
        login();
    }

    void onBadgeCheckin(String badgeId, View v) {
        checkInWithBadge(badgeId, false);
    }

    /**
     * A protected event goes to the password screen first, flagged as Eventbrite so that a correct
     * code continues to Eventbrite login. Otherwise Eventbrite login opens directly.
     */
    void onJoinClick(EventCard eventCard, View v) {
        if ("protected".equals(eventCard.visibility)) {
            final EventPasswordFragment eventPasswordFragment =
                    EventPasswordFragment.newInstance(eventCard.eventCode, true);
            startActivityForResult(ActivityUtils.detailsActivityIntent(eventId, getBaseActivity(), eventPasswordFragment), REQUEST_CODE_EVENT_PASSWORD);
        } else {
            final EventbriteLoginFragment fragment = EventbriteLoginFragment.newInstance(selectedEventId);
            startActivityForResult(ActivityUtils.detailsActivityIntent(eventId, getBaseActivity(), fragment), REQUEST_CODE_EVENTBRITE);
        }
    }

    void onProtectedCheckinClick(EventCard eventCard, boolean isEventbrite, View view) {
        // a missing visibility counts as not protected
        final boolean isProtected =
                Utils.nullSafe(() -> eventCard.visibility.equals("protected"), false);
        // A protected event's password screen runs in ModalActivity, and its result comes back
        // under REQUEST_CODE_EVENT_PASSWORD. An unprotected event goes straight to badge selection
        // with no Eventbrite attendee.
        if (isProtected) {
            final EventPasswordFragment eventPasswordFragment = EventPasswordFragment.newInstance(eventCard.eventCode, isEventbrite);
            final Intent intent = ModalActivity.intent(getActivity(), appId, eventId, eventPasswordFragment);
            startActivityForResult(intent, REQUEST_CODE_EVENT_PASSWORD);
        } else {
            openBadgeSelector(null);
        }
    }

    /**
     * Centres the camera on the card's latitude and longitude and drops the venue pin marker
     * there.
     */
    static void showVenueOnMap(EventCard eventCard, GoogleMap googleMap) {
        googleMap.a();

        final UiSettings settings = googleMap.getUiSettings();
        settings.a(false);

        final LatLng latLng = new LatLng(eventCard.lat, eventCard.lng);

        googleMap.a(CameraUpdateFactory.newLatLng(latLng));
        googleMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_venue)));
    }

    /**
     * Also reached when the selected event is not in the list. It alerts the user and leaves the
     * card by pressing back.
     */
    void onEventCardError(Throwable error) {
        Timber.e(error, "failed to show eventCard");
        Utils.showAlert(getActivity(), getString(R.string.event_can_not_be_shown));
        getBaseActivity().onBackPressed();
    }

    /**
     * The signup screen is given the event id so the profile flow can continue with this event.
     */
    private void login() {
        final SignupFragment signupFragment = new SignupFragmentBuilder()
                .nextEventId(selectedEventId)
                .build();
        FlowUtils.showCreateProfileFragment(signupFragment, getBaseActivity());
    }

    /**
     * Records the event as opened in preferences before the navigation.
     */
    private void openEvent() {
        Utils.eventOpened(selectedEventId, preferences);
        // leave the two screens on top before opening the event
        getBaseActivity().onBackPressed();
        getBaseActivity().onBackPressed();
        // Starts MainActivity with the app id and the selected event id as its arguments.
        final Intent intent = new Intent(getActivity(), MainActivity.class);
        BaseAppActivity.putArgs(intent, appId, selectedEventId);
        startActivity(intent);
    }

    /**
     * hasCode is only forwarded to analytics: the direct badge check-in passes false, and check-in
     * after badge selection passes true.
     */
    private void checkInWithBadge(String badgeId, boolean hasCode) {
        metaCheckin(socialProvider.checkin(selectedEventId, badgeId), hasCode);
    }

    /**
     * Sends the Eventbrite attendee's email, order id and barcode with the badge. It is always
     * reported as a protected-code check-in.
     */
    private void checkInWithEventbrite(String badgeId, EventbriteAttendee eventbriteAttendee) {
        metaCheckin(socialProvider.eventbriteCheckin(getActivity(),
                badgeId,
                eventbriteAttendee.email, eventbriteAttendee.orderId,
                eventbriteAttendee.barcode, selectedEventId), true);
    }

    /**
     * The explainRpcErrors step replaces the server's invitation-list error with a localized
     * message. doOnNext asks for a refreshed tuple list before the success handler runs, so the
     * card stream is refreshed too.
     */
    private void metaCheckin(Observable<String[]> checkInObservable, boolean hasProtectedEventCode) {
        addSubscription(checkInObservable
                .compose(RxUtils.explainRpcErrors("Checkin is closed by invitations list", getString(R.string.error_not_in_invite_list)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((strings) -> dataFacade.updateEventTuplesList())
                .subscribe((strings) -> onCheckinSuccess(hasProtectedEventCode, strings),
                        this::onCheckinError));
    }

    /**
     * Reports the check-in to analytics and then leaves for the event screen. The returned strings
     * are not read.
     */
    void onCheckinSuccess(boolean hasProtectedEventCode, String[] strings) {
        keenHelper.reportCheckin(selectedEventId, hasProtectedEventCode);
        openEvent();
    }

    /**
     * The error can arrive after the fragment has lost its activity, and then it is dropped
     * silently.
     */
    void onCheckinError(Throwable e) {
        if (getActivity() != null) {
            Utils.userError(getActivity(), e, getString(R.string.join_failed_due_to_error), "error while checkin");
        }
    }

    /**
     * Takes only the first badge emission. The attendee is null on the non-Eventbrite paths and is
     * only used to prefill a new badge.
     */
    private void openBadgeSelector(EventbriteAttendee eventbriteAttendee) {
        Subscription badgeSubscription = dataFacade.getMyBadgeUpdates()
                .first().observeOn(AndroidSchedulers.mainThread())
                .subscribe((Badge badge) -> onBadgesLoaded(eventbriteAttendee, badge),
                        (throwable) -> onBadgeFetchError(throwable));
        addSubscription(badgeSubscription);
    }

    /**
     * An existing badge goes straight to check-in. Without one, the badge creation screen opens,
     * prefilled from the Eventbrite attendee through Utils.nullSafe because that attendee may be
     * null.
     */
    void onBadgesLoaded(EventbriteAttendee eventbriteAttendee, Badge badge) {
        if (badge != null) {
            onBadgeSelected(badge.id);
        } else {
            final ProfileDataBundle profileDataBundle =
                    (ProfileDataBundle) Utils.nullSafe(() -> ProfileDataBundle.fromEventbriteAttendee(eventbriteAttendee));
            final EventBadgeSettingsFragment eventBadgeSettingsFragment =
                    EventBadgeSettingsFragment.newInstanceCreateBadgeME(profileDataBundle);
            getBaseActivity().switchContent(eventBadgeSettingsFragment);
        }
    }

    void onBadgeFetchError(Throwable throwable) {
        Utils.userError(getActivity(), throwable, getString(R.string.error), "badge fetch error");
    }

    /**
     * The route depends on the stored field, not on the attendee passed to openBadgeSelector.
     */
    private void onBadgeSelected(String badgeId) {
        if (mEventbriteAttendee != null) {
            checkInWithEventbrite(badgeId, mEventbriteAttendee);
        } else {
            checkInWithBadge(badgeId, true);
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled password or Eventbrite screen leaves the
     * card unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_EVENTBRITE) {
                // The Eventbrite screen returns the attendee under the "eventbrite_attendee"
                // extra, and the password screen returns the Eventbrite flag. A missing flag
                // counts as false.
                final EventbriteAttendee attendee = data.getParcelableExtra("eventbrite_attendee");
                onEventbriteResponse(attendee);
            } else if (requestCode == REQUEST_CODE_EVENT_PASSWORD) {
                boolean isEventbrite = data.getBooleanExtra("EventPasswordFragment.PARAM_IS_EVENTBRITE", false);
                onEnterAccessCode(isEventbrite);
            }
        }
    }

    /**
     * Storing the attendee first makes the later badge selection check in through Eventbrite.
     */
    public void onEventbriteResponse(EventbriteAttendee eventbriteAttendee) {
        mEventbriteAttendee = eventbriteAttendee;
        openBadgeSelector(mEventbriteAttendee);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.about_event);
    }


    /**
     * Reached after a correct password. Eventbrite events continue to Eventbrite login, which
     * answers under REQUEST_CODE_EVENTBRITE, and other events go to badge selection.
     */
    public void onEnterAccessCode(boolean isEventbrite) {
        if (isEventbrite) {
            final EventbriteLoginFragment fragment = EventbriteLoginFragment.newInstance(selectedEventId);
            startActivityForResult(ModalActivity.intent(getActivity(), appId, eventId, fragment), REQUEST_CODE_EVENTBRITE);
        } else {
            openBadgeSelector(null);
        }
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
