/*
 * Shows the general account settings. The profile stream drives a private-messages switch and an
 * email button, switch changes are written back through socialProvider, and each menu tap opens a
 * fragment, a dialog or an asset web page. onCreate builds the social network manager, whose
 * networks logout later walks. onViewCreated subscribes to profile updates and then hooks the
 * switch, and it relies on the bound view fields. Most subscriptions end with the view, but the
 * logout chain uses unsubscribeOnDestroy.
 */
package com.brivivel.android.app.fragments.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.activities.LogoutActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.WebViewFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.profile.AddEmailFragment;
import com.brivivel.android.app.fragments.profile.ChangeEmailFragment;
import com.brivivel.android.app.fragments.profile.ChangePasswordFragment;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.ReactiveDataFacade.EventCardTuple;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.confj9jxmu.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class GeneralSettingsFragment extends BaseAppFragment implements AppStageInjectable {

    public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
    /**
     * This Profile.settings key holds "true" or "false", and the switch shows the inverse, so a
     * checked switch means messages are allowed.
     */
    public static final String DISABLE_MESSAGING = "disable_messaging";

    @Inject
    SocialProvider socialProvider;

    @Inject
    ReactiveDataFacade reactiveDataFacade;

    @AppId
    @Inject
    String appId;

    View mLogout;

    SwitchCompat privateMessagesSwitch;

    TextView changeEmailPasswd;

    /**
     * This value is passed to EventBadgeSettingsFragment when the user edits the profile;
     * newInstance hands it to GeneralSettingsFragmentBuilder.
     */
    String eventId;

    private SocialNetworkManager mSocialNetworkManager;

    public static GeneralSettingsFragment newInstance(String eventId) {
        return new GeneralSettingsFragmentBuilder(eventId).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // logout later calls logout on each social network that this manager returns.
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Observable<Profile> profileObservable = reactiveDataFacade.getProfileUpdates();
        // Null profiles are dropped, and the rest are delivered on the main thread because
        // onProfileLoaded touches views; the subscription ends with the view.
        unsubscribeOnDestroyView(profileObservable
                .filter(p -> p != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProfileLoaded));


        // Once this listener is set, any setChecked call in onProfileLoaded that changes the state
        // also reaches onPrivateMessagesChanged.
        privateMessagesSwitch.setOnCheckedChangeListener(this::onPrivateMessagesChanged);

    }

    private void onProfileLoaded(Profile p) {
        // parseBoolean returns false for a missing key or for any text other than "true", ignoring
        // case, so the switch defaults to checked; for example, "TRUE" leaves it unchecked.
        final boolean disableMessages = Boolean.parseBoolean(p.settings.get(DISABLE_MESSAGING));
        privateMessagesSwitch.setChecked(!disableMessages);

        final String brivivelEmail = p.social.get("brivivel");
        // TextUtils.isEmpty covers both a missing "brivivel" entry (null) and an empty string.
        // Either one offers adding an email instead of editing it.
        final boolean hasEmail = !TextUtils.isEmpty(brivivelEmail);

        // The text and click listener are reset on every profile update, so the button follows the
        // latest email state.
        if (!hasEmail) {
            changeEmailPasswd.setText(R.string.add_email);
            changeEmailPasswd.setOnClickListener(this::openAddEmail);
        } else {
            changeEmailPasswd.setText(R.string.profile_email_pswd_edit);
            changeEmailPasswd.setOnClickListener(this::onEmailPasswdClick);
        }
    }

    private void openAddEmail(final View view) {
        getBaseActivity().switchContent(new AddEmailFragment());
    }

    private void onEmailPasswdClick(final View view) {
        onEditEmailPasswd();
    }

    private void onPrivateMessagesChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch and the setting are inverted: checking the switch sends
        // disable_messaging=false.
        boolean disableMessages = !isChecked;
        // After the setting is saved, updateProfile runs; its result is ignored, failures are only
        // logged, and the switch stays as the user left it.
        Subscription disableMessagesSubscription = socialProvider
                .profileSettings(DISABLE_MESSAGING, disableMessages)
                .flatMap(s -> reactiveDataFacade.updateProfile())
                .subscribe(p -> {
                    // ignore
                }, t -> {
                    Timber.e(t, "disable messages error");
                });
        unsubscribeOnDestroyView(disableMessagesSubscription);
    }

    protected void onLogoutClick() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.are_you_sure_you_want_to_log_out)
                .setPositiveButton(R.string.log_out, this::onLogoutConfirmed)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Tying the dismissal to the view's subscriptions closes the dialog when the view is
        // destroyed.
        unsubscribeOnDestroyView(Subscriptions.create(dialog::dismiss));
        dialog.show();
    }

    private void onLogoutConfirmed(final DialogInterface dialog, final int which) {
        logout();
    }

    private void logout() {
        // Logs out, collects the ids of the event tuples, goes through each social network from
        // mSocialNetworkManager, then opens LogoutActivity with the ids. A failure to read the
        // event tuples gives no ids; any other error shows can_not_logout_now to the user.
        Subscription s = socialProvider.logout()
                .flatMap(result -> reactiveDataFacade.getEventTuplesListUpdates().first()
                        .onErrorReturn(t -> Collections.emptyList()))
                .defaultIfEmpty(Collections.emptyList())
                .flatMapIterable(UtilityFunctions.identity())
                .map((EventCardTuple tuple) -> tuple.first.id)
                .toList()
                .doOnNext(eventIds -> {
                    // The networks are logged out after the ids are gathered and before observeOn
                    // moves to the main thread, so this runs on whatever thread the chain emits
                    // on.
                    for (SocialNetwork socialNetwork : mSocialNetworkManager.getSocialNetworks()) {
                        socialNetwork.logout();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startLogoutActivity, t -> {
                    Utils.userError(getActivity(), t, getString(R.string.can_not_logout_now), "can not logout");
                });

        // This uses unsubscribeOnDestroy, unlike the view-bound subscriptions elsewhere in this
        // class.
        unsubscribeOnDestroy(s);
    }

    private void startLogoutActivity(List<String> eventsList) {
        // The list is copied into an ArrayList because putStringArrayListExtra takes an ArrayList.
        ArrayList<String> eventIds = new ArrayList<>(eventsList);

        Intent i = new Intent(getActivity(), LogoutActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, an existing LogoutActivity in the task is reused
        // and the activities above it are finished, so no new copy is stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseAppActivity.putArgs(i, appId, null);
        i.putStringArrayListExtra("eventsList", eventIds);
        startActivity(i);
    }

    protected void openPrivatePolicy() {
        openAssetResource("privacy_policy.html",
                getString(R.string.private_policy));
    }

    protected void openTermsOfServices() {
        openAssetResource("terms.html",
                getString(R.string.terms_of_services));
    }

    protected void onEditProfile() {
        EventBadgeSettingsFragment fragment = EventBadgeSettingsFragment.newInstanceEditProfile(eventId);
        getBaseActivity().switchContent(fragment);
    }

    private void onEditEmailPasswd() {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{getString(R.string.change_email),
                                getString(R.string.change_password)},
                        this::onEmailPasswdOptionSelected)
                .show();
    }

    private void onEmailPasswdOptionSelected(DialogInterface dialog, int which) {
        // which is the index of the tapped item in the array above: 0 means change email and 1
        // means change password; any other value does nothing.
        if (which == 0) {
            getBaseActivity().switchContent(ChangeEmailFragment.newInstance());
        } else if (which == 1) {
            getBaseActivity().switchContent(ChangePasswordFragment.newInstance());
        }
    }

    protected void onEditNotifications() {
        getBaseActivity().switchContent(new NotificationSettingsFragment());
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings);
    }

    private void openAssetResource(String filename, String title) {
        // The asset is read on Schedulers.io, and the resulting string is delivered on the main
        // thread to start the web view.
        RxUtils.async(() -> {
            try {
                BufferedSource source = Okio.buffer(Okio.source(getActivity().getAssets().open(filename)));
                try {
                    return source.readUtf8();
                } finally {
                    // Closing in finally releases the asset stream even when readUtf8 fails.
                    source.close();
                }
            } catch (IOException e) {
                // The IOException is wrapped as unchecked so that it can leave the lambda; the
                // subscribe error handler logs failures with the file name.
                throw new RuntimeException(e);
            }
        }, Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(s -> openAssetWebView(s, title), t -> Timber.e(t, "Error opening %s", filename));
    }

    private void openAssetWebView(String html, String title) {
        startActivity(ModalActivity.intent(getBaseActivity(), WebViewFragment.newInstance(title, html, false)));
    }

    @Override
    public boolean startInModalMode() {
        return true;
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
