/*
 * Lets the user create or edit an event badge in a modal screen, then runs a follow-up flow chosen
 * by a scenario code kept in the arguments. A child BadgePanelFragment holds the form. The submit
 * menu item checks the name, asks the panel to save, and reduces the result to the first saved
 * badge id. Depending on the scenario, the flow then refreshes badge and attendee data and
 * finishes the activity, possibly opening a next event card, or it first checks the user in
 * (Eventbrite or plain) and then switches to the timeline. Each flow shows a progress state while
 * running and returns to content when it ends.
 */
package com.brivivel.android.app.fragments.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.annotations.IsSingle;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;
import javax.inject.Inject;

public class EventBadgeSettingsFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Scenario codes are written under PARAM_SCENARIO by the factory methods and read in onCreate
     * and getTitle. Codes 1 and 3 share the same submit flow, while 2 and 3 get the "complete
     * profile" title.
     */
    private static final int SCENARIO_ME_CREATE_BADGE = 1;
    private static final int SCENARIO_SE_COMPLETE = 2;
    private static final int SCENARIO_ME_COMPLETE = 3;
    private static final int SCENARIO_EDIT_PROFILE = 4;

    /**
     * Stored only when a non-null next event id is given, so a missing key reads back as null in
     * finishAndSwitchToEvent.
     */
    private static final String NEXT_EVENT_ID = "nextEventId";
    /**
     * Added to the argument bundle that is handed to the badge panel.
     */
    public static final String IS_SINGLE = "isSingle";
    private static final String PARAM_EVENTBRITE_ATTENDEE = "param_eventbrite_attendee";
    private static final String PARAM_SCENARIO = "PARAM_SCENARIO";

    @EventId
    @Inject String eventId;
    @AppId
    @Inject String appId;
    @ForApplication
    @Inject SharedPreferences preferences;
    @IsSingle
    @Inject boolean isSingle;

    @Inject ObjectMapper objectMapper;
    @Inject ReactiveDataFacade dataFacade;
    @Inject SocialProvider socialProvider;

    /**
     * Filled by the generated view binder. It switches between the progress state and the content
     * state around each submit.
     */
    ProgressLayout progressLayout;

    /**
     * Copied from the arguments in onCreate and used to dispatch the submit flow.
     */
    private int scenario;

    public EventBadgeSettingsFragment() {
    }

    /**
     * Self-check-in completion: the bundle carries the profile data under "data" and the
     * Eventbrite attendee that checkin reads back later.
     */
    public static EventBadgeSettingsFragment newInstanceCompleteProfileSE(
            ProfileDataBundle profileDataBundle,
            EventbriteAttendee eventbriteAttendee) {
        EventBadgeSettingsFragment settingsFragment = new EventBadgeSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_SE_COMPLETE);
        args.putParcelable("data", profileDataBundle);
        args.putParcelable(PARAM_EVENTBRITE_ATTENDEE, eventbriteAttendee);
        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    /**
     * The next event id is optional. When present, the card for that event is opened after the
     * badge is saved.
     */
    public static EventBadgeSettingsFragment newInstanceCompleteProfileME(
            ProfileDataBundle dataBundle,
            String nextEventId) {
        EventBadgeSettingsFragment settingsFragment = new EventBadgeSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_ME_COMPLETE);
        args.putParcelable("data", dataBundle);
        if (nextEventId != null) {
            args.putString(NEXT_EVENT_ID, nextEventId);
        }

        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    public static EventBadgeSettingsFragment newInstanceCreateBadgeME(ProfileDataBundle dataBundle) {
        EventBadgeSettingsFragment settingsFragment = new EventBadgeSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_ME_CREATE_BADGE);
        args.putParcelable("data", dataBundle);
        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    /**
     * Edit scenario: only the badge id is passed, with no "data" bundle.
     */
    public static EventBadgeSettingsFragment newInstanceEditProfile(String badgeId) {
        EventBadgeSettingsFragment settingsFragment = new EventBadgeSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_EDIT_PROFILE);
        args.putString("badgeId", badgeId);
        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the submit item is shown.
        setHasOptionsMenu(true);
        Bundle args = getArguments();

        // Arguments must be set before onCreate, because they are dereferenced here without a null
        // check.
        scenario = args.getInt(PARAM_SCENARIO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_badge_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panel is added only on first creation; after recreation the child fragment manager
        // restores it.
        if (savedInstanceState == null) {
            BadgePanelFragment badgePanelFragment = new BadgePanelFragment();
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            // The panel gets this fragment's own argument bundle (scenario, data, badge id and so
            // on) plus the isSingle flag.
            args.putBoolean(IS_SINGLE, isSingle);
            badgePanelFragment.setArguments(args);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.badge_edit_panel, badgePanelFragment)
                    .commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.badge_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.submit) {
            BadgePanelFragment badgePanel = (BadgePanelFragment) getChildFragmentManager().findFragmentById(R.id.badge_edit_panel);

            // If the panel is missing or its badge has not loaded yet, the tap is still consumed
            // but nothing is saved.
            if (badgePanel != null && badgePanel.isBadgeLoaded()) {
                // A blank name stops the submit with an alert before any saving starts.
                if (TextUtils.isEmpty(badgePanel.nameEditText.getText().toString())) {
                    Utils.showAlert(getActivity(), getString(R.string.plase_enter_your_name));
                    return true;
                }

                Pair<BadgeAttributes, Badge> formData = badgePanel.collectFormData();
                submitBadge(badgePanel, formData);
            }
            // Returns true whether or not a save started, so the item is always treated as
            // handled.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void submitBadge(BadgePanelFragment badgePanel, Pair<BadgeAttributes, Badge> formData) {
        // Progress is shown before the flow subscribes. Each handle method switches back to
        // content in finallyDo, on success and on error alike.
        progressLayout.switchState(ProgressLayout.State.PROGRESS);

        // save emits an array of badge ids and only the first one flows on, for example {"b1",
        // "b2"} becomes "b1".
        Observable<String> badgeIdObservable =
                badgePanel
                .save(formData)
                .map(badgeIds -> badgeIds[0]);

        // Any other code, such as 0 when no scenario was stored, matches no case.
        switch (scenario) {
            case SCENARIO_ME_CREATE_BADGE:
            case SCENARIO_ME_COMPLETE: {
                handleMeCreateBadge(badgeIdObservable);
                break;
            }
            case SCENARIO_SE_COMPLETE: {
                handleSeComplete(badgeIdObservable);
                break;
            }
            case SCENARIO_EDIT_PROFILE: {
                handleEditProfile(badgeIdObservable);
                break;
            }
        }
    }

    private void handleEditProfile(Observable<String> badgeIdOBservable) {
        addSubscription(badgeIdOBservable
                .flatMap(this::updateAllForEditProfile)
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(this::showContentStateAfterEdit)
                .subscribe(this::finishAfterEdit, this::showEditProfileError));
    }

    /**
     * zip waits for one item from each refresh and keeps only the attendee. Failures of these
     * refreshes never reach the error handler: the badge and all-attendee refreshes become null,
     * and a failure of the attendee refresh makes the whole zip emit null. Only an error from the
     * earlier save reaches showEditProfileError.
     */
    private Observable<Attendee> updateAllForEditProfile(String badgeId) {
        return Observable.zip(
                dataFacade.updateMyAttendee(),
                dataFacade.updateMyBadges().onErrorReturn(__ -> null),
                dataFacade.updateAttendeeAll().onErrorReturn(__ -> null),
                (attendee, badges, allAttendees) -> attendee)
                .onErrorReturn(__ -> null);
    }

    private void showContentStateAfterEdit() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    /**
     * The attendee is ignored, so the activity finishes even when the refresh produced null.
     */
    private void finishAfterEdit(Attendee attendee) {
        getActivity().finish();
    }

    private void showEditProfileError(Throwable e) {
        Utils.userError(
                getActivity(),
                e,
                getString(R.string.couldnt_proceed_now_error_message),
                "save profile failed");
    }

    private void handleMeCreateBadge(Observable<String> badgeIdObservable) {
        addSubscription(badgeIdObservable
                .flatMap(this::updateBadgesForCreate)
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(this::showContentStateAfterCreate)
                .subscribe(this::finishAndSwitchToEvent, this::showCreateBadgeError));
    }

    /**
     * A failed badge refresh is turned into null, and the saved badge id is still passed on, so
     * the create flow goes ahead even if the refresh fails.
     */
    private Observable<String> updateBadgesForCreate(String badgeId) {
        return dataFacade.updateMyBadges()
                .onErrorReturn(__ -> null)
                .map(__ -> badgeId);
    }

    private void showContentStateAfterCreate() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    private void finishAndSwitchToEvent(String badgeId) {
        getActivity().finish();

        // The next event id is read after finish(). The event card is shown through the base
        // activity only when an id was supplied at creation.
        String nextEventId = getArguments().getString(NEXT_EVENT_ID);

        if (nextEventId != null) {
            getBaseActivity().switchContent(EventCardFragment.newInstance(nextEventId));
        }
    }

    private void showCreateBadgeError(Throwable e) {
        Utils.userError(getActivity(), e, getString(R.string.couldnt_proceed_now_error_message), "create badge error");
    }

    /**
     * Checks the user in using the saved badge id, then merges the three refreshes. Refresh
     * failures become a null item, and count reduces everything to one Integer, so the timeline
     * switch runs once.
     */
    private void handleSeComplete(Observable<String> badgeIdObservable) {
        addSubscription(badgeIdObservable
                .flatMap(this::checkinAttendee)
                .flatMap(badgeIds -> {
                    // здесь уже только после чекина
                    return Observable.merge(
                            dataFacade.updateMyBadges(),
                            dataFacade.updateMyAttendee(),
                            dataFacade.updateAttendeeAll()
                    )
                            .onErrorReturn(__ -> null)
                            .count();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(this::showContentStateAfterCheckin)
                .subscribe(this::switchToTimeLine, this::handleCheckinError));
    }

    private Observable<String[]> checkinAttendee(String barcodeId) {
        // The user's attendee is refreshed before checking in. A failure here, or in the check-in
        // itself, goes to handleCheckinError.
        return dataFacade.updateMyAttendee().flatMap(attendee -> checkin(barcodeId, attendee));
    }

    private EventbriteAttendee getEventbriteAttendeeArgument() {
        return getArguments().getParcelable(PARAM_EVENTBRITE_ATTENDEE);
    }

    // Uses the Eventbrite attendee from the arguments or the preferences if there is one,
    // otherwise does the usual checkin
    private Observable<String[]> checkin(String barcodeOrPinCode, Attendee attendee) {
        EventbriteAttendee eventbriteAttendee = Utils.nullSafe(this::getEventbriteAttendeeArgument);
        if (eventbriteAttendee == null) {
            eventbriteAttendee = EventbriteAttendee.readFromPrefs(preferences, objectMapper);
        }
        // In this screen barcodeOrPinCode is the id emitted by the badge save. The Eventbrite path
        // also sends the stored email, order id and barcode together with the injected event id.
        return eventbriteAttendee != null
                ? socialProvider.eventbriteCheckin(
                        getActivity(),
                        barcodeOrPinCode,
                        eventbriteAttendee.email,
                        eventbriteAttendee.orderId,
                        eventbriteAttendee.barcode,
                        eventId)
                : socialProvider.checkin(eventId, barcodeOrPinCode);
    }

    private void showContentStateAfterCheckin() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    /**
     * The count of refresh results is not used.
     */
    private void switchToTimeLine(Integer updateCount) {
        getBaseActivity().switchContent(TimeLineFragment.newInstance(), true);
    }

    private void handleCheckinError(Throwable err) {
        Throwable targetException;
        // A wrapper exception is unwrapped once to its cause, so a JSON-RPC error reported through
        // it is still recognised.
        if (err instanceof ExplainedException) {
            targetException = err.getCause();
        } else {
            targetException = err;
        }
        if (targetException instanceof JsonRpcException) {
            String message = ((JsonRpcException)targetException).mRpcError.message;
            Timber.d(message);
            // For example, an RPC error whose message contains "already used" clears the stored
            // Eventbrite attendee and offers to go to the Eventbrite login. Every other error gets
            // the generic message.
            if (message.contains("already used")) {
                // Preferences are cleared before the activity check, so the stored attendee is
                // removed even when the fragment is already detached.
                EventbriteAttendee.removeFromPrefs(preferences);
                FragmentActivity activity = getActivity();
                // After detach there is no activity to show the dialog, so the error is dropped.
                if (activity == null) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.ticket_is_already_used_try_again)
                        .setPositiveButton(android.R.string.ok, this::switchToEventbriteLogin)
                        .create()
                        .show();
                return;
            }
        }
        Utils.userError(getActivity(),
                err,
                getString(R.string.couldnt_proceed_now_error_message),
                "checkin failed");
    }

    /**
     * Has the dialog click listener signature; the dialog and the button index are not used.
     */
    private void switchToEventbriteLogin(DialogInterface di, int __) {
        getBaseActivity().switchContent(EventbriteLoginFragment.newInstance(eventId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive at this fragment are passed on to the badge panel child as well,
        // before the normal handling.
        Fragment panelFragment = getChildFragmentManager().findFragmentById(R.id.badge_edit_panel);
        if (panelFragment != null) {
            panelFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle(Context ctx) {
        Bundle args = getArguments();
        // Read again from the arguments instead of the field. For example, code 3 gives
        // complete_profile, and code 4 or a missing key (0) gives profile_settings.
        int scenario = args.getInt(PARAM_SCENARIO);
        boolean usePartialTitle;
        switch (scenario) {
            case SCENARIO_SE_COMPLETE:
            case SCENARIO_ME_COMPLETE: {
                usePartialTitle = true;
                break;
            }
            default: {
                usePartialTitle = false;
            }
        }
        return ctx.getString(usePartialTitle ? R.string.complete_profile : R.string.profile_settings);
    }

    @Override
    public boolean startInModalMode() {
        return true;
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
