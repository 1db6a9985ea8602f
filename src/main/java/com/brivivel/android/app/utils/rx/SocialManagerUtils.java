/*
 * Wraps the callback-based social network library in RxJava 1 Observables and sets up the headless
 * SocialNetworkManager fragment that holds the Twitter, Facebook, Google Plus and LinkedIn
 * clients. Each request Observable registers socialNetwork.cancelAllRequests as an unsubscribe
 * hook and starts one request. The listener's success callback becomes a single onNext followed by
 * onCompleted, and its error callback becomes an onError built by createSocialException.
 * startSNcheckRoutine chains these pieces: it pairs the current social person with the stored
 * profile, then connects the account, reconnects it after a yes/no dialog, or leaves it alone, and
 * logs a status string.
 */
package com.brivivel.android.app.utils.rx;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkException;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.drasanex.lib.listener.OnCheckIsFriendCompleteListener;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.drasanex.lib.listener.OnPostingCompleteListener;
import com.drasanex.lib.listener.OnRequestAddFriendCompleteListener;
import com.drasanex.lib.listener.OnRequestRemoveFriendCompleteListener;
import com.drasanex.lib.listener.OnRequestSocialPersonCompleteListener;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class SocialManagerUtils {
    /**
     * Tag under which the manager fragment is stored in the activity's FragmentManager; both
     * lookups and the add transaction use it, so they must agree.
     */
    public static final String SN_MANAGER_TAG = "SN_MANAGER_TAG";

    /**
     * Reports whether a fragment tagged SN_MANAGER_TAG is already in the fragment's activity; the
     * fragment must be attached, since getActivity() is dereferenced. Because the add in
     * initializeSocialManager is committed asynchronously, this can still return false right after
     * that call until pending transactions run.
     */
    public static boolean isSocialNetworkManagerInitialized(Fragment fragment) {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        SocialNetworkManager mSocialNetworkManager = (SocialNetworkManager) fm.findFragmentByTag(SN_MANAGER_TAG);
        return mSocialNetworkManager != null;
    }

    /**
     * Returns the activity's SocialNetworkManager, reusing one found under SN_MANAGER_TAG and
     * building a new one only when none is found. Keys and secrets for Twitter and LinkedIn come
     * from string resources; Facebook and Google Plus are added without any.
     */
    public static SocialNetworkManager initializeSocialManager(Fragment fragment) {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        // Check to see if we have retained the worker fragment.
        SocialNetworkManager mSocialNetworkManager = (SocialNetworkManager) fm.findFragmentByTag(SN_MANAGER_TAG);
        // If not retained (or first time running), we need to create and add it.
        if (mSocialNetworkManager == null) {
            mSocialNetworkManager = SocialNetworkManager.Builder.from(fragment.getActivity())
                    .addTwitter(fragment.getString(R.string.twitter_key), fragment.getString(R.string.twitter_secret))
                    .addFacebook()
                    .addGooglePlus()
                    .addLinkedIn(fragment.getString(R.string.linkedin_consumer_key),
                            fragment.getString(R.string.linkedin_consumer_secret), fragment.getString(R.string.linked_in_permissions))
                    .build();

            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, where commit() would throw; the added fragment may then be missing after
            // a restore, and the next call simply builds a fresh one.
            fm.beginTransaction().add(mSocialNetworkManager, SN_MANAGER_TAG).commitAllowingStateLoss();
        }

        return mSocialNetworkManager;
    }

    /**
     * Emits one network id, then completes. In the already-connected branch the id comes from
     * socialNetwork.getId(), with no login request and no unsubscribe hook.
     */
    public static Observable<Integer> loginObservable(final SocialNetwork socialNetwork) {
        // If the subscriber is already unsubscribed when subscribe runs, nothing is requested and
        // nothing is emitted.
        return Observable.create((Observable.OnSubscribe<Integer>) it -> {
            if (!it.isUnsubscribed()) {
                if (socialNetwork.isConnected()) {
                    //already connected
                    it.onNext(socialNetwork.getId());
                    it.onCompleted();
                } else {
                    // The hook is added before the request starts, so an unsubscribe while login
                    // is pending still reaches socialNetwork.cancelAllRequests.
                    it.add(Subscriptions.create(socialNetwork::cancelAllRequests));

                    socialNetwork.requestLogin(new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(int networkId) {
                            if (!it.isUnsubscribed()) {
                                it.onNext(networkId);
                                //give a chance to consume (or not) this onNext before ending
                                if (!it.isUnsubscribed()) {
                                    it.onCompleted();
                                }
                            }
                        }

                        @Override
                        public void onError(int networkId, String requestID, String errorMessage, Object data) {
                            it.onError(createSocialException(networkId, "loginObservable", errorMessage));
                        }
                    });
                }
            }
        });
    }

    /**
     * Emits the person currently logged in on socialNetwork once, then completes. Unlike
     * loginObservable it makes no isConnected check and attempts no login; the cancel hook is
     * registered before the request is sent.
     */
    public static Observable<SocialPerson> requestPersonObservable(final SocialNetwork socialNetwork) {
        return Observable.create((Observable.OnSubscribe<SocialPerson>) it -> {
            it.add(Subscriptions.create(socialNetwork::cancelAllRequests));

            socialNetwork.requestCurrentPerson(new OnRequestSocialPersonCompleteListener() {
                @Override
                public void onRequestSocialPersonSuccess(int networkId, SocialPerson socialPerson) {
                    it.onNext(socialPerson);
                    it.onCompleted();
                }

                @Override
                public void onError(int networkId, String requestID, String errorMessage, Object data) {
                    it.onError(createSocialException(networkId, "requestPersonObservable", errorMessage));
                }
            });
        });
    }

    /**
     * Builds the single error type used by every Observable here. For example, network id 4,
     * prefix "loginObservable" and message "timeout" give "loginObservable failed for sn 4,
     * reason: timeout"; a null message prints as "null".
     */
    static RuntimeException createSocialException(int socialNetworkId, String prefix, String errorMsg) {
        return new RuntimeException(String.format("%s failed for sn %d, reason: %s",
                prefix,
                socialNetworkId,
                errorMsg));
    }

    /**
     * Posts message to the network, emits the id reported by the posting callback, then completes.
     * The listener is built first, but the request is only sent after the cancel hook is
     * registered.
     */
    public static Observable<Integer> sendMessageObservable(final SocialNetwork socialNetwork, final String message) {
        return Observable.create((Observable.OnSubscribe<Integer>) it -> {
            final OnPostingCompleteListener loadProfileSuccess = new OnPostingCompleteListener() {
                @Override
                public void onPostingComplete(int socialNetworkID) {
                    if (!it.isUnsubscribed()) {
                        it.onNext(socialNetworkID);
                        //give a chance to consume (or not) this onNext before ending
                        if (!it.isUnsubscribed()) {
                            it.onCompleted();
                        }
                    }
                }

                @Override
                public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                    it.onError(createSocialException(socialNetworkID, "sendMessageObservable", errorMessage));
                }
            };

            // The hook is added before posting, so unsubscribing during the post still reaches
            // socialNetwork.cancelAllRequests.
            it.add(Subscriptions.create(socialNetwork::cancelAllRequests));

            socialNetwork.requestPostMessage(message, loadProfileSuccess);
        });
    }

    /**
     * Same flow as sendMessageObservable, but sends file together with message through
     * requestPostPhoto. Here too the cancel hook is registered before the request starts.
     */
    public static Observable<Integer> sendPhotoObservable(final SocialNetwork socialNetwork, final String message, final File file) {
        return Observable.create((Observable.OnSubscribe<Integer>) it -> {
            final OnPostingCompleteListener loadProfileSuccess = new OnPostingCompleteListener() {
                @Override
                public void onPostingComplete(int socialNetworkID) {
                    if (!it.isUnsubscribed()) {
                        it.onNext(socialNetworkID);
                        //give a chance to consume (or not) this onNext before ending
                        if (!it.isUnsubscribed()) {
                            it.onCompleted();
                        }
                    }
                }

                @Override
                public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                    it.onError(createSocialException(socialNetworkID, "sendMessageObservable", errorMessage));
                }
            };

            it.add(Subscriptions.create(socialNetwork::cancelAllRequests));

            socialNetwork.requestPostPhoto(file, message, loadProfileSuccess);
        });
    }

    /**
     * Sends a friend request for friendId and emits the network id from the completion callback.
     * The error prefix embeds the user id the listener reports: user "42" on network 2 with
     * message "x" yields "Friend 42 adding failed failed for sn 2, reason: x".
     */
    public static Observable<Integer> addFirendObservable(final SocialNetwork socialNetwork, String friendId) {
        return Observable.create((Observable.OnSubscribe<Integer>) it -> {
            it.add(Subscriptions.create(socialNetwork::cancelAllRequests));

            socialNetwork.requestAddFriend(friendId, new OnRequestAddFriendCompleteListener() {
                @Override
                public void onRequestAddFriendComplete(int socialNetworkID, String userID) {
                    if (!it.isUnsubscribed()) {
                        it.onNext(socialNetworkID);
                        //give a chance to consume (or not) this onNext before ending
                        if (!it.isUnsubscribed()) {
                            it.onCompleted();
                        }
                    }
                }

                @Override
                public void onError(int socialNetworkID, String userID, String errorMessage,
                        Object data) {
                    it.onError(createSocialException(socialNetworkID,
                            String.format("Friend %s adding failed", userID),
                            errorMessage));
                }
            });
        });
    }

    /**
     * Mirror of addFirendObservable for removing friendId; the emitted value is the network id
     * from the completion callback, not the user id.
     */
    public static Observable<Integer> removeFirendObservable(final SocialNetwork socialNetwork,
            String friendId) {
        return Observable.create((Observable.OnSubscribe<Integer>) it -> {
            it.add(Subscriptions.create(socialNetwork::cancelAllRequests));

            socialNetwork.requestRemoveFriend(friendId, new OnRequestRemoveFriendCompleteListener() {
                @Override
                public void onError(int socialNetworkID, String userID, String errorMessage,
                        Object data) {
                    it.onError(createSocialException(socialNetworkID,
                            String.format("Friend %s remove failed", userID),
                            errorMessage));
                }

                @Override
                public void onRequestRemoveFriendComplete(int socialNetworkID, String userID) {
                    if (!it.isUnsubscribed()) {
                        it.onNext(socialNetworkID);
                        //give a chance to consume (or not) this onNext before ending
                        if (!it.isUnsubscribed()) {
                            it.onCompleted();
                        }
                    }
                }
            });
        });
    }

    /**
     * Emits whether friendId is a friend on socialNetwork as a single Boolean, then completes.
     */
    public static Observable<Boolean> checkFriendObservable(final SocialNetwork socialNetwork,
            String friendId) {
        return Observable.create((Observable.OnSubscribe<Boolean>) it -> {
            it.add(Subscriptions.create(socialNetwork::cancelAllRequests));

            final OnCheckIsFriendCompleteListener callback = new OnCheckIsFriendCompleteListener() {
                @Override
                public void onCheckIsFriendComplete(int socialNetworkID, String userID, boolean isFriend) {
                    if (!it.isUnsubscribed()) {
                        it.onNext(isFriend);
                        //give a chance to consume (or not) this onNext before ending
                        if (!it.isUnsubscribed()) {
                            it.onCompleted();
                        }
                    }
                }

                @Override
                public void onError(int socialNetworkID, String userID, String errorMessage, Object data) {
                    it.onError(createSocialException(socialNetworkID,
                            String.format("Friend %s adding failed", userID),
                            errorMessage));
                }
            };

            // When the library refuses because another request is in flight, which is recognised
            // only by its exact exception message, all pending requests on this network are
            // cancelled and the check is sent once more. That includes requests started by other
            // Observables on the same network. A second failure, or any other
            // SocialNetworkException, is thrown out of the OnSubscribe, and RxJava 1 passes it to
            // the subscriber's onError.
            try {
                socialNetwork.requestCheckIsFriend(friendId, callback);
            } catch (SocialNetworkException snException) {
                if("Request is already running".equals(snException.getMessage())) {
                    //cancel it and retry
                    socialNetwork.cancelAllRequests();
                    socialNetwork.requestCheckIsFriend(friendId, callback);
                } else {
                    throw snException;
                }
            }
        });
    }

    /**
     * Runs one check that compares the account logged in on socialNetwork with the id stored for
     * that network in the user's profile. It returns the Subscription so the caller can stop it;
     * results and failures are only logged.
     */
    public static Subscription startSNcheckRoutine(final Context context,
            final SocialNetwork socialNetwork, final ReactiveDataFacade dataFacade,
            final SocialProvider compositesSocialProvider,
            final ObjectMapper objectMapper) {
        // zip pairs the single person from requestPersonObservable with the first profile update.
        // Since the person side completes after one item, at most one pair is produced and the
        // flatMap runs at most once.
        return Observable.zip(requestPersonObservable(socialNetwork),
                dataFacade.getProfileUpdates(), Pair::new)
                .flatMap(socialNetworkProfileModel -> {
                    SocialPerson socialPerson = socialNetworkProfileModel.first;
                    Profile profile = socialNetworkProfileModel.second;
                    // The library's network id is mapped to the app's own network value, and its
                    // name() is the key into profile.social, which must be non-null here.
                    com.brivivel.android.app.model.SocialNetwork brivivelSN = Utils.getBrivivelSocialNetworkById(
                            socialNetwork.getId());
                    final String key = brivivelSN.name();
                    final String oldId = profile.social.get(key);

                    // An empty or null stored id means this network was never linked, so the
                    // account is connected and filled from socialPerson and then the profile is
                    // reloaded. Errors inside each inner chain become status strings through
                    // onErrorReturn. The outer error handler therefore only sees failures outside
                    // them, such as from the zip sources or the dialog.
                    if (TextUtils.isEmpty(oldId)) {
                        //connect this network
                        return Utils.profileConnectAndFill(socialPerson,
                                socialNetwork,
                                compositesSocialProvider,
                                objectMapper)
                                .flatMap(siteDataResponse -> dataFacade.updateProfile())
                                .map(profileResponse -> "new SN connected")
                                .onErrorReturn(throwable -> "new SN connect failed");
                    } else {
                        // When the stored value differs from socialPerson.id, the user is asked
                        // first. If no other network has a value in profile.social, nobody is
                        // asked and the stored value is kept.
                        if (!oldId.equals(socialPerson.id)) {
                            boolean isLastSN = isLast(key, profile.social);

                            //show dialog ask do you really want to change your social network?
                            return (!isLastSN)
                                    ? showYesNoDialog(context,
                                    context.getString(R.string.replace_social_network_question),
                                    context.getString(R.string.do_you_want_to_change_this_acoount))
                                    .flatMap(answer -> {
                                        // On yes, the old id is disconnected, then the current
                                        // account is connected, then the profile is reloaded. Each
                                        // step starts only after the previous one emits, and a
                                        // failure at any step yields "SN reconnection failed".
                                        if (answer) {
                                            //need to reconnect
                                            return compositesSocialProvider.profileDisconnect(
                                                    brivivelSN, oldId)
                                                    .flatMap(o -> {
                                                        //reconnect
                                                        return Utils.profileConnectAndFill(
                                                                socialPerson,
                                                                socialNetwork,
                                                                compositesSocialProvider,
                                                                objectMapper);
                                                    })
                                                    .flatMap(siteDataResponse -> dataFacade.updateProfile())
                                                    .map(profileResponse -> "SN reconnected")
                                                    .onErrorReturn(throwable -> "SN reconnection failed");
                                        } else {
                                            return Observable.just("User dont want to reconnect SN");
                                        }
                                    })
                                    : Observable.just("SN is the same, OK");
                        } else {
                            return Observable.just("SN is the same, OK");
                        }
                    }
                })
                .subscribe(Timber::d,
                        throwable -> Timber.e(throwable, "Error while SN check routine"));
    }

    /**
     * True when no key other than key has a non-empty value. With key "A", the map {A: "1", B: ""}
     * gives true and {A: "1", B: "7"} gives false; an empty map also gives true.
     */
    private static boolean isLast(String key, Map<String, String> social) {
        for (String network : social.keySet()) {
            if (!network.equals(key) && !TextUtils.isEmpty(social.get(network))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a yes/no AlertDialog and emits the answer once, then completes: true for the positive
     * button, false for the negative button or for any cancel such as the back key.
     * subscribeOn(mainThread) builds and shows the dialog on the main thread whatever thread
     * subscribes, and context must be one that can host a dialog.
     */
    public static Observable<Boolean> showYesNoDialog(final Context context,
            final String title,
            final String message) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                showDialog(subscriber);
            }

            // Runs on every subscription, so subscribing twice shows two dialogs.
            public void showDialog(Subscriber<? super Boolean> subscriber) {
                final Action1<Boolean> actionSubscribe = aBoolean -> {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(aBoolean);
                        //give a chance to consume (or not) this onNext before ending
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                };

                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(context.getString(R.string.yes),
                                (dialogInterface, i) -> actionSubscribe.call(true))
                        .setNegativeButton(android.R.string.no,
                                (dialogInterface, i) -> actionSubscribe.call(false))
                        .setOnCancelListener(dialogInterface -> actionSubscribe.call(false))
                        .create()
                        .show();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
