/*
 * Runs social-network and email sign-in for a modal screen. Every network from the manager reports
 * back to this fragment. A finished social login fetches the current person, sends that person's
 * id to the social provider, saves the social metadata, and passes the response to loginedAction.
 * loginedAction refreshes profile, attendee, badges and event data in order, picks the next screen
 * and switches to it, then closes. Subclasses supply the progress indicator and call
 * startSocialLogin or loginOrRegister. Listeners are attached in onCreate and onResume and
 * detached in onPause.
 */
package com.brivivel.android.app.fragments.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog.Builder;
import android.text.TextUtils;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.drasanex.lib.listener.OnRequestSocialPersonCompleteListener;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.profile.AddEmailFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettingsFragment;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.LoginResponse;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;
import javax.inject.Inject;

public abstract class BaseLoginFragment extends BaseAppFragment implements OnLoginCompleteListener,
        OnRequestSocialPersonCompleteListener, AppStageInjectable {

    /**
     * Used in onRequestSocialPersonSuccess both for the login call and for saving the person's
     * social metadata.
     */
    @Inject protected SocialProvider socialProvider;
    @Inject ReactiveDataFacade dataFacade;
    @Inject ObjectMapper objectMapper;
    @Inject AppMetadataHelper metadataHelper;
    @Inject FlowUtils flowUtils;
    /**
     * Passed with nextEventId into the MainActivity intent when the pending event is already
     * checked in.
     */
    @AppId
    @Inject String appId;

    /**
     * Created in onCreate; every other method dereferences it, so none of them may run before
     * onCreate.
     */
    private SocialNetworkManager mSocialNetworkManager;
    /**
     * Event the user was heading to; null sends a plain login to the events list, and a
     * registration passes it on to the badge settings screen.
     */
    public String nextEventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);

        // Makes this fragment both the login and the person-request listener of every network, so
        // onLoginSuccess and onRequestSocialPersonSuccess receive their results.
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(this);
            socialNetwork.setOnRequestSocialPersonCompleteListener(this);
        }

    }

    /**
     * Subscribes to an email login or registration stream and hands its Boolean to loginedAction
     * as the register flag, with an empty SocialPerson because no social profile exists; results
     * and errors arrive on the main thread.
     */
    protected void loginOrRegister(Observable<Boolean> loginOrRegister, final String email) {
        addSubscription(loginOrRegister.observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> loginedAction(r, new SocialPerson()),throwable -> {
            hideProgress();
            // Only an RPC error whose message is exactly "Email is already used" gets the dialog
            // offering to log in with the same email; any other failure, including other
            // JsonRpcException messages, gets the generic error.
            if(throwable instanceof JsonRpcException
                    && "Email is already used".equals(((JsonRpcException) throwable).mRpcError.message)) {
                Dialog dialog = new Builder(getActivity())
                        .setMessage(R.string.this_email_is_already_used_error)
                        .setPositiveButton(R.string.log_in,
                                (dialog1, which) -> {
                                    LoginFragment loginFragment = LoginFragment.newInstance(email);
                                    getBaseActivity().switchContent(loginFragment);
                                })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                // Unsubscribing this subscription runs dialog.cancel, so clearing the UI
                // subscriptions also dismisses the dialog.
                addUiSubscription(Subscriptions.create(dialog::cancel));
                dialog.show();
            } else {
                Utils.userError(getBaseActivity(), throwable, getString(R.string.unknown_error), "Problem while signin/signup");
            }
        }));
    }

    /**
     * Refreshes the data, then picks the next screen. A profile with no "brivivel" entry goes to
     * AddEmailFragment. In a single-event app it goes to the timeline if the attendee exists,
     * otherwise to profile completion. A new registration goes to badge settings, and any other
     * login goes to the events list or the pending event.
     */
    protected void loginedAction(Boolean register, SocialPerson person) {
        Timber.d("loginedAction");
        // concat runs the four updates one after another and last keeps only the final emission. A
        // failure in any of them, or last erroring because nothing was emitted, is logged and
        // turned into null, so the flow still reads the profile and picks a screen.
        Observable<BaseAppFragment> request = Observable.concat(
                dataFacade.updateProfile(),
                dataFacade.updateMyAttendee(),
                dataFacade.updateMyBadges(),
                dataFacade.updateEventTuplesList()
        ).last()
                .doOnError(throwable -> Timber.e(throwable, "data update failed"))
                .onErrorReturn(throwable -> null)
                .flatMap(o -> dataFacade.getProfileUpdates().first())
                .flatMap(profile -> {
                    boolean isSingle = metadataHelper.isSingle();
                    // A missing or empty "brivivel" social entry takes priority over every other
                    // check, including single-event mode.
                    if (TextUtils.isEmpty(profile.social.get("brivivel"))) {
                        return Observable.just(new AddEmailFragment());
                    } else
                    if (isSingle) {
                        // Single-event mode fetches the attendee again; a non-null attendee opens
                        // the timeline, while null lets flowUtils choose between login and profile
                        // completion.
                        Observable<Attendee> myAttendee = dataFacade.updateMyAttendee();
                        return myAttendee.flatMap(attendee -> {
                            if (attendee != null) {
                                return Observable.just(TimeLineFragment.newInstance());
                            } else {
                                return flowUtils.loginOrCompleteProfileFragment(ProfileDataBundle.fromSocialPerson(person));
                            }
                        });
                    } else {
                        // register is true for LoginResponse.Action.register on a social login, or
                        // whatever Boolean loginOrRegister received.
                        if (register) {
                            return Observable.just(EventBadgeSettingsFragment.newInstanceCompleteProfileME(
                                    ProfileDataBundle.fromSocialPerson(person), nextEventId));
                        } else {
                            if (nextEventId == null) {
                                EventsListFragment fragment = EventsListFragment.newInstance();
                                return Observable.just(fragment);
                            } else {
                                // Scans the first emitted event tuple list. exists emits true only
                                // when a tuple matches nextEventId, is attended and its attendee
                                // is checked in. It emits false once the list ends with no match.
                                // Example: if the pending event is found but not checked in, the
                                // result is false and its event card opens.
                                return dataFacade.updateEventTuplesList().first().flatMapIterable(UtilityFunctions.identity()).exists((ReactiveDataFacade.EventCardTuple tuple) ->
                                        tuple.first.id.equals(nextEventId) && tuple.first.attended && tuple.first.attendee.checkedIn
                                ).map(openMain -> {
                                    BaseAppFragment fragment;
                                    // If checked in, MainActivity is started for that event with
                                    // appId and the event id, and the events list is still
                                    // returned for this screen's own navigation.
                                    if (openMain) {
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        BaseAppActivity.putArgs(intent, appId, nextEventId);
                                        startActivity(intent);
                                        fragment = EventsListFragment.newInstance();
                                    } else {
                                        fragment = EventCardFragment.newInstance(nextEventId);
                                    }
                                    return fragment;
                                });
                            }
                        }
                    }
                });

        // The progress indicator is hidden on the main thread before the chosen fragment is
        // switched in.
        addUiSubscription(request
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(t -> hideProgress())
                .subscribe(t -> {
                    // Badge settings and add-email are switched in after the events list, or after
                    // the timeline in single-event mode, which is switched in first with the flag
                    // true. Outside single-event mode an event card also goes after the events
                    // list. Every other fragment gets a single switch with the flag.
                    if (t instanceof EventBadgeSettingsFragment || t instanceof AddEmailFragment) {
                        if (!metadataHelper.isSingle()) {
                            getBaseActivity().switchContent(EventsListFragment.newInstance(), true);
                        } else {
                            getBaseActivity().switchContent(TimeLineFragment.newInstance(), true);
                        }

                        getBaseActivity().switchContent(t);
                    } else if (!metadataHelper.isSingle() && t instanceof EventCardFragment) {
                        getBaseActivity().switchContent(EventsListFragment.newInstance(), true);
                        getBaseActivity().switchContent(t);
                    }  else {
                        getBaseActivity().switchContent(t, true);
                    }
                    // RESULT_OK reports a finished login to the activity's caller before this
                    // modal fragment closes.
                    getBaseActivity().setResult(Activity.RESULT_OK);
                    closeFragment();
                }, throwable -> {
                    hideProgress();
                    Utils.userError(getBaseActivity(), throwable, getString(R.string.unknown_error), "Problem while signin/signup");
                }));
    }

    @Override
    public void onLoginSuccess(int networkId) {
        Timber.d("onLoginSuccess: " + networkId);
        // Cancelling first means the new current-person request replaces any request still in
        // flight on that network.
        mSocialNetworkManager.getSocialNetwork(networkId).cancelGetCurrentPersonRequest();
        mSocialNetworkManager.getSocialNetwork(networkId).requestCurrentPerson();
    }

    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {
        hideProgress();
        // errorMessage arrives in handleError as its second parameter.
        handleError(networkId, errorMessage, data);
    }

    @Override
    public void onRequestSocialPersonSuccess(int networkId, final SocialPerson socialPerson) {
        Timber.d("onRequestSocialPersonSuccess: " + socialPerson.name);

        // defer rebuilds the login call on each subscription, so retry(3) repeats both the login
        // and the metadata save, up to four attempts in all, and doOnError logs each failure
        // before the retry. map discards the save result and forwards the login response, and
        // first takes one response.
        addSubscription(Observable.defer(() ->
                        socialProvider.login(Utils.getBrivivelSocialNetworkById(networkId), socialPerson.id)
                                .flatMap(response -> RxUtils.saveSocialMetadata(socialPerson, networkId, socialProvider, objectMapper)
                                        .map(event -> response)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable1 -> Timber.e(throwable1, "ERROR"))
                        .retry(3L)
                        .first()
                        .subscribe(response ->
                                loginedAction(response.action == LoginResponse.Action.register, socialPerson),
                                throwable -> {
                                        hideProgress();
                                        Utils.userError(getActivity(),
                                                throwable,
                                                getString(R.string.can_not_request_social_data),
                                                "request social person error");
                                }));
    }

    protected void handleError(int networkId, String requestID, Object data) {
        Timber.d("handleError: " + networkId + " with message: " + requestID);
        final FragmentActivity activity = getActivity();
        // With no activity attached there is nothing to show an alert on, so the error is only
        // logged.
        if (activity == null) {
            return;
        }

        // Data equal to "canceled" suppresses the alert, while null or any other data shows it;
        // concatenating with "" turns a null message into the text "null".
        if (data == null || !data.equals("canceled")) {
            Utils.showAlert(activity, requestID + "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the listeners that onPause cleared, so login results are handled again after
        // resuming.
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(this);
            socialNetwork.setOnRequestSocialPersonCompleteListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the initialization listener and every network's listeners so that no callbacks
        // reach a paused fragment.
        mSocialNetworkManager.setOnInitializationCompleteListener(null);
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(null);
            socialNetwork.setOnRequestSocialPersonCompleteListener(null);
        }
    }

    @Override
    public boolean startInModalMode() {
        // Login screens always open in modal mode.
        return true;
    }

    /**
     * Called by startSocialLogin before a network login; hideProgress runs on every error path and
     * before navigating.
     */
    protected abstract void showProgress();

    protected abstract void hideProgress();

    protected void startSocialLogin(int id) {
        // When offline the alert is shown and progress never starts.
        if (Utils.isNetworkAvailable(getActivity())) {
            showProgress();
            // A network that isn't connected has any pending login cancelled and a new one
            // requested; an already connected network goes straight to onLoginSuccess to fetch the
            // person.
            if (!mSocialNetworkManager.getSocialNetwork(id).isConnected()) {
                mSocialNetworkManager.getSocialNetwork(id).cancelLoginRequest();
                mSocialNetworkManager.getSocialNetwork(id).requestLogin();
            } else {
                onLoginSuccess(id);
            }
        } else {
            Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
        }
    }

}
