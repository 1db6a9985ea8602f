/*
 * Lets an attendee unlock an event with a ticket, either by email and order id checked by the
 * server or by a barcode scanned in a modal activity. onCreate reads the event id and whether the
 * device has a camera. onViewCreated loads the ticketing settings to get the Eventbrite event id
 * and decide whether to show the buy-tickets button. Order checks, demo credentials and scanner
 * results all end in onEventbriteResponse. That method branches on the hosting activity, the
 * ticket status and isSingle.
 */
package com.brivivel.android.app.fragments.eventbrite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.annotations.IsSingle;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettingsFragment;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.Ticketing;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.eventbrite.EventbriteVerifyResponse;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;

public class EventbriteLoginFragment extends BaseAppFragment implements AppStageInjectable {

    public static final String EVENT_ID = "event_id";

    /**
     * Extra keys shared with BarcodeScannerFragment for passing the verification status and
     * attendee back through an activity result.
     */
    public static final String PARAM_EVENTBRITE_STATUS = "eventbrite_status";
    public static final String PARAM_EVENTBRITE_ATTENDEE = "eventbrite_attendee";

    EditText emailEditText;
    EditText orderIdEditText;
    View buyTicketsButton;

    @Inject
    @ForApplication
    SharedPreferences sharedPreferences;
    @Inject
    ObjectMapper objectMapper;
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
    @IsSingle
    boolean isSingle;

    List<View> cameraViews;

    /**
     * Event id from the arguments, used for server verification and for matching the event tuple;
     * the injected eventId is used only when building activity intents.
     */
    private String mEventId;
    /**
     * Filled from the loaded ticketing settings; it stays null until they arrive or when no
     * matching event is found.
     */
    private String mEventbriteEventId;

    private boolean mHasCamera;

    public static EventbriteLoginFragment newInstance(String eventId) {
        EventbriteLoginFragment fragment = new EventbriteLoginFragment();
        fragment.setArguments(Utils.fromStringPair(EVENT_ID, eventId));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventId = getArguments().getString(EVENT_ID);

        // Decides whether the scan button and its "or" label are shown.
        mHasCamera = getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eventbrite_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Observable<Ticketing> ticketingObservable;
        // For a single-event app the ticketing comes from the application config. Otherwise the
        // first event list emission is flattened and filtered to the tuple whose id matches
        // mEventId. defaultIfEmpty then emits null when none matches, so the subscriber always
        // gets exactly one value.
        if (isSingle)
            ticketingObservable = getBaseActivity().getHoustonProvider().getApplicationConfig()
                    .map(houstonDataBundle -> houstonDataBundle.data)
                    .cast(AppConfigDetails.class)
                    .map(details -> details.ticketing);
        else
            ticketingObservable = dataFacade.getEventTuplesListUpdates()
                    .first()
                    .flatMapIterable(UtilityFunctions.identity())
                    .filter(tuple -> tuple.first.id.equals(mEventId))
                    .map(tuple -> tuple.second.ticketing)
                    .defaultIfEmpty((Ticketing) null)
                    .observeOn(AndroidSchedulers.mainThread());

        bindSubscription(ticketingObservable
                .subscribe(ticketing -> {
                    // A null ticketing hides the button and leaves mEventbriteEventId unset.
                    if (ticketing != null) {
                        mEventbriteEventId = ticketing.eventId;
                        buyTicketsButton.setVisibility(ticketing.settingsSellTickets ? View.VISIBLE : View.GONE);
                    } else {
                        buyTicketsButton.setVisibility(View.GONE);
                    }
                }));

        ButterKnife.apply(
                cameraViews,
                Utils.visibilityAction(mHasCamera ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code is not compared, so any RESULT_OK result is read as a scanner response;
        // cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            onEventbriteResponse(
                    intent.getStringExtra(PARAM_EVENTBRITE_STATUS),
                    (EventbriteAttendee) intent.getParcelableExtra(PARAM_EVENTBRITE_ATTENDEE)
            );
        }
    }

    /**
     * Branch order matters. Inside a modal event activity the attendee is saved and the main
     * activity opened, whatever the status. Elsewhere a "used" ticket gets an alert. A
     * single-event app saves the attendee and moves to badge profile completion. Any other case
     * returns the status and attendee to the calling activity.
     */
    private void onEventbriteResponse(String status, EventbriteAttendee eventbriteAttendee) {
        if (getActivity() instanceof ModalEventActivity) {
            eventbriteAttendee.saveToPrefs(sharedPreferences, objectMapper);
            Intent intent = new Intent(getBaseActivity(), MainActivity.class);
            BaseAppActivity.putArgs(intent, appId, eventId);
            startActivity(intent);
            getActivity().finish();
        } else if ("used".equals(status)) {
            Utils.showAlert(getActivity(),
                    getString(R.string.error),
                    getString(R.string.ticket_allready_used_eventbrite_message));
        } else if (isSingle) {
            eventbriteAttendee.saveToPrefs(sharedPreferences, objectMapper);

            ProfileDataBundle profileDataBundle = ProfileDataBundle.fromEventbriteAttendee(eventbriteAttendee);
            // The profile bundle built from the attendee pre-fills the badge settings screen that
            // finishes sign-up in a single-event app.
            getBaseActivity().switchContent(EventBadgeSettingsFragment.newInstanceCompleteProfileSE(profileDataBundle, eventbriteAttendee));
        } else {
            Intent intent = new Intent();
            intent.putExtra(PARAM_EVENTBRITE_STATUS, status);
            intent.putExtra(PARAM_EVENTBRITE_ATTENDEE, eventbriteAttendee);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    protected void scan() {
        BarcodeScannerFragment barcodeScannerFragment = BarcodeScannerFragment.newInstance(mEventId);
        Intent intent = ModalEventActivity.intent(
                getActivity(), appId, eventId, barcodeScannerFragment);
        // Starts the scanner in a modal activity; its result comes back through onActivityResult.
        startActivityForResult(intent, 42);
    }

    protected void login() {
        String email = emailEditText.getText().toString();
        String orderId = orderIdEditText.getText().toString();

        // demo credentials skip the server check
        String demoEmail = "demo@vendor.example";
        // The demo order code is the app id followed by "demo", so for app id "abc" it is
        // "abcdemo". A match skips the server and reports a "verified" attendee named "Demo".
        String demoCode = appId + "demo";
        if (email.equals(demoEmail) && orderId.equals(demoCode)) {
            EventbriteAttendee eventbriteAttendee = new EventbriteAttendee();
            eventbriteAttendee.name = "Demo";
            onEventbriteResponse("verified", eventbriteAttendee);
            return;
        }

        final Observable<EventbriteVerifyResponse> observable = socialProvider.eventbriteVerifyOrder(
                email, orderId, mEventId)
                .observeOn(AndroidSchedulers.mainThread());

        // Server responses go through the same handler as scanner results; errors show the
        // throwable's own message.
        bindSubscription(observable.subscribe(eventbriteVerifyResponse -> {
            onEventbriteResponse(
                    eventbriteVerifyResponse.status,
                    eventbriteVerifyResponse.eventbriteAttendee);
        }, throwable -> {
                    Utils.userError(getActivity(),
                            throwable,
                            throwable.getMessage(),
                            "order id verify error");
                }
        ));
    }

    protected void buyTickets() {
        // Uses the Eventbrite event id from the ticketing settings loaded in onViewCreated.
        Utils.openEventbriteBuyTicketsPage(getActivity(), mEventbriteEventId);
    }

    @Override
    public boolean startInModalMode() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.log_in);
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
