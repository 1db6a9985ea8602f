/*
 * Settings panel that shows one connect switch per social network and links or unlinks those
 * networks on the user's profile. Profile and social-settings streams are combined, and every
 * emission rebuilds each switch: whether it is visible, whether it is connected, its label and its
 * click action. Tapping an unlinked switch starts a login through the social network library. The
 * library's login and person callbacks then link the account through the social provider and
 * reload the profile. Tapping a linked switch asks for confirmation, then unlinks it on the
 * server, logs out of the library network and reloads the profile.
 */
package com.brivivel.android.app.fragments.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.drasanex.lib.listener.OnRequestSocialPersonCompleteListener;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.SocialConnectSwitch;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Registers itself with the library as the initialization, login and person-request listener, so
 * the library's results come back through the callback methods below.
 */
public class SocialPanelFragment extends BaseAppFragment implements
        SocialNetworkManager.OnInitializationCompleteListener,
        OnLoginCompleteListener,
        OnRequestSocialPersonCompleteListener {

    // bound by SocialPanelFragment$$ViewBinder
    ViewGroup mButtonsLayout;
    /**
     * Index i of this list is read together with isSocialSettingsEnable[i] and with network enum
     * entry i + 1, so its order must match both.
     */
    List<SocialConnectSwitch> mSocialSwitches;

    /**
     * The three injected fields are null until onAttach runs the injection.
     */
    @Inject ReactiveDataFacade reactiveDataFacade;
    @Inject ObjectMapper objectMapper;
    @Inject SocialProvider socialProvider;

    // social networking library:
    private SocialNetworkManager mSocialNetworkManager;

    public SocialPanelFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments, so the fragment carries no saved state beyond what it rebuilds from the
     * data streams.
     */
    public static SocialPanelFragment newInstance() {
        SocialPanelFragment fragment = new SocialPanelFragment();
        return fragment;
    }

    /**
     * Casting to BaseAppActivity means the fragment can only be hosted by such an activity.
     * Injection here comes before onCreate and onViewCreated, which use the injected fields.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseAppActivity) getActivity()).getAppStageComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init social network manager
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);

        // Attaches listeners to any networks the manager already holds. Any exception is
        // swallowed, and the completion listener registered next runs the same setup once the
        // manager reports it is initialized.
        try {
            onSocialNetworkManagerInitialized();
        } catch (Exception e) {
            // ignored
        }
        mSocialNetworkManager.setOnInitializationCompleteListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_panel, container, false);
        // Fills mButtonsLayout and mSocialSwitches before onViewCreated reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the buttons until the first combined profile/settings pair arrives.
        setProgress(true);
        // combineLatest emits only after both sources have emitted, and again on each later
        // emission from either one. Every profile or settings change therefore re-runs the switch
        // setup, and the null-profile filter skips emissions that have no profile yet.
        addSubscription(
                Observable.combineLatest(
                        reactiveDataFacade.getProfileUpdates(),
                        reactiveDataFacade.getSocialSettings(),
                        (p, ss) -> new Pair<>(p, ss)
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(pair -> pair.first != null)
                        .subscribe(pair -> {
                            setProgress(false);
                            Profile profile = pair.first;
                            SocialSettings settings = pair.second;

                            // Flags are listed in the same order as the bound switches.
                            boolean[] isSocialSettingsEnable = new boolean[]{
                                    settings.twitterLogin, settings.facebookLogin, settings.googleLogin, settings.linkedinLogin
                            };

                            Map<String, String> social = profile.social;

                            // Becomes true when at least one switch is enabled. When none is, the
                            // container holding this fragment is hidden.
                            boolean[] attached = new boolean[]{ false };

                            for (int i = 0; i < mSocialSwitches.size(); i++) {
                                if (isSocialSettingsEnable[i]) {

                                    mSocialSwitches.get(i).setVisibility(View.VISIBLE);

                                    // Switch i uses enum entry i + 1: switch 0 (twitter) reads
                                    // values()[1]. The enum name also serves as the key into
                                    // profile.social and as the prefix of the "<name>_metadata"
                                    // settings key.
                                    final com.brivivel.android.app.model.SocialNetwork sn =
                                            com.brivivel.android.app.model.SocialNetwork.values()[i + 1];

                                    final String socialName = sn.name();
                                    final String socialUserId = social.get(socialName);

                                    // The brivivel entry is made visible and counts as attached,
                                    // but it gets no connect state and no click listener.
                                    if (!socialName.equals(com.brivivel.android.app.model.SocialNetwork.brivivel.name())) {
                                        // set connect state
                                        String nickName = null;

                                        SocialConnectSwitch socialConnectSwitch = mSocialSwitches.get(i);

                                        socialConnectSwitch.setActivated(false);

                                        // A non-empty stored user id marks the network as
                                        // connected. Its metadata JSON is parsed into a string
                                        // map, and "nickname" is preferred over "name". A missing
                                        // or unparsable metadata string is only logged, and the
                                        // label falls back below.
                                        if (!TextUtils.isEmpty(socialUserId)) {
                                            socialConnectSwitch.setConnected(true);
                                            try {
                                                String stringData = profile.settings.get(socialName + "_metadata");
                                                Map<String, String> metaData = objectMapper.readValue(stringData,
                                                        objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));

                                                nickName = metaData.get("nickname");
                                                if (TextUtils.isEmpty(nickName))
                                                    nickName = metaData.get("name");
                                            } catch (Exception e) {
                                                Timber.e(e, "Error while parsing social values");
                                            }
                                        } else {
                                            socialConnectSwitch.setConnected(false);
                                        }

                                        // Not connected, or connected with no usable metadata
                                        // name: the label is the network's generic name.
                                        if (TextUtils.isEmpty(nickName)) nickName = Utils.getSocialNetworkName(socialName);

                                        final String finalNickName = nickName;
                                        // The listener captures the id as it stood at this
                                        // emission; an empty id sends the tap to the login path.
                                        socialConnectSwitch.setOnClickListener(v -> socialButtonAction(sn, socialUserId, finalNickName));
                                    }

                                    attached[0] = true;
                                } else {
                                    mSocialSwitches.get(i).setVisibility(View.GONE);
                                }
                            }

                            ((ViewGroup) getView().getParent()).setVisibility(attached[0] ? View.VISIBLE : View.GONE);
                        })
        );

    }

    /**
     * INVISIBLE keeps the container's space in the layout while the buttons are hidden.
     */
    private void setProgress(boolean show) {
        mButtonsLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * An empty socialId means the network is not linked, so the tap starts a login. Otherwise the
     * tap opens a disconnect confirmation that shows socialDisplayName.
     */
    private void socialButtonAction(com.brivivel.android.app.model.SocialNetwork sn,
                                    final String socialId, final String socialDisplayName) {
        final  SocialNetworkManager snm = mSocialNetworkManager;

        final SocialNetwork socialNetwork = Utils.getSocialNetworkByBrivivelSn(snm, sn);
        if (TextUtils.isEmpty(socialId)) {
            if (sn != com.brivivel.android.app.model.SocialNetwork.brivivel) {
                // login
                if (!socialNetwork.isConnected()) {
                    // Cancels any pending login before requesting a new one. The outcome arrives
                    // in onLoginSuccess or onError.
                    socialNetwork.cancelLoginRequest();
                    socialNetwork.requestLogin();
                } else {
                    // if logged in, this is the place to request information
                    socialNetwork.cancelGetCurrentPersonRequest();
                    // The library session already exists, so the person is requested directly. The
                    // result arrives in onRequestSocialPersonSuccess.
                    socialNetwork.requestCurrentPerson();
                }
            }
        } else {
            if (sn != com.brivivel.android.app.model.SocialNetwork.brivivel) {
                // show dialog
                new AlertDialog.Builder(getActivity())
                        .setMessage(socialDisplayName)
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(getString(R.string.disconnect), (dialog, which) -> {
                            // The server unlink runs first. A JsonRpcException whose message
                            // contains "Permission" becomes an ExplainedException about the last
                            // network. Only a successful unlink leads to the library logout and
                            // the profile reload, and the toast or user error is shown on the main
                            // thread.
                            addSubscription(socialProvider.profileDisconnect(sn, socialId) // disconnect from BRIVIVEL
                                    .compose(RxUtils.mapError(throwable -> {
                                        // check if exception is due to this is the last SN
                                        if (throwable instanceof JsonRpcException &&
                                                ((JsonRpcException) throwable).mRpcError.message.contains("Permission"))
                                            return new ExplainedException("Can not disconnect last Social Network.", throwable);
                                        else return throwable;
                                    }))
                                    .doOnNext(jsonElement -> {
                                        // disconnect from SN
                                        if (socialNetwork != null) {
                                            socialNetwork.logout();
                                        }
                                    })
                                    .flatMap(jsonElement -> reactiveDataFacade.updateProfile())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .finallyDo(() -> setProgress(false))
                                    .subscribe(profile  -> Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT).show(),
                                            err -> Utils.userError(getActivity(), err, getString(R.string.can_not_login), "SN connect/disconnect error")));
                        })
                        .show();
            }
        }
    }

    /**
     * All of the manager's networks get this fragment as their login and person listener. This may
     * run twice: once directly from onCreate and once on initialization completion.
     */
    @Override
    public void onSocialNetworkManagerInitialized() {
        //when init SocialNetworks - get and setup login only for initialized SocialNetworks
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(this);
            socialNetwork.setOnRequestSocialPersonCompleteListener(this);
        }
    }

    @Override
    public void onLoginSuccess(int networkId) {
        // After login, the person is fetched, and onRequestSocialPersonSuccess then does the
        // account linking.
        com.drasanex.lib.SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
        socialNetwork.cancelGetCurrentPersonRequest();
        socialNetwork.requestCurrentPerson();
    }

    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {
        // Callbacks may arrive before onCreate has assigned the manager; in that case they are
        // ignored.
        if (mSocialNetworkManager == null) {
            return;
        }

        mSocialNetworkManager.getSocialNetwork(networkId).logout();
        setProgress(false);

        // Only non-empty messages without "cancel" in any letter case raise an alert: "User
        // Cancelled" stays silent, while "Network error" shows one.
        if (!TextUtils.isEmpty(errorMessage) && !errorMessage.toLowerCase().contains("cancel")) {
            Utils.showAlert(getActivity(), getString(R.string.can_not_login), "SN connect/disconnect error");
        }
    }

    @Override
    public void onRequestSocialPersonSuccess(int networkId, SocialPerson socialPerson) {

        com.drasanex.lib.SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);

        // The person data is already in hand, so the library session ends before linking. On a
        // linking error the session is logged out once more.
        socialNetwork.logout();

        // link account
        addSubscription(Observable.just(socialPerson)
                .flatMap(sp -> Utils.profileConnectAndFill(sp, socialNetwork, socialProvider, objectMapper))
                .compose(RxUtils.explainRpcErrors("Social network is linked to another account",
                        "This Social Network is linked to another account"))
                .doOnError(throwable -> socialNetwork.logout())
                .flatMap(jsonElement -> reactiveDataFacade.updateProfile())
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(() -> setProgress(false))
                .subscribe(profile -> Toast.makeText(getActivity(), R.string.profile_updated, Toast.LENGTH_SHORT).show(),
                        err -> Utils.userError(getActivity(), err, getString(R.string.can_not_login), "SN connect/disconnect error")));
    }
}
