/*
 * Lets the user turn push notifications and sounds on or off. Each switch shows the inverse of a
 * disable_ flag in the profile settings, and each change is sent through socialProvider and
 * followed by updateProfile. Only a sounds change is also stored in sharedPreferences under
 * SETTINGS_SOUND_ENABLED, and only after the profile update succeeds. onViewCreated subscribes to
 * profile updates before it attaches the switch listeners, and these subscriptions end with the
 * view.
 */
package com.brivivel.android.app.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.confj9jxmu.R;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class NotificationSettingsFragment extends BaseAppFragment implements AppStageInjectable {

    public static final String DISABLE_PUSH = "disable_push";
    public static final String DISABLE_SOUNDS = "disable_sounds";
    public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";

    @Inject
    SocialProvider socialProvider;

    @Inject
    ReactiveDataFacade reactiveDataFacade;

    @Inject
    @ForApplication
    SharedPreferences sharedPreferences;

    SwitchCompat pushNotificationsSwitch;

    SwitchCompat soundsSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Observable<Profile> profileObservable = reactiveDataFacade.getProfileUpdates();
        unsubscribeOnDestroyView(profileObservable
                .filter(p -> p != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProfileLoaded));

        pushNotificationsSwitch.setOnCheckedChangeListener(this::onPushNotificationsChanged);
        soundsSwitch.setOnCheckedChangeListener(this::onSoundsChanged);
    }

    private void onProfileLoaded(Profile p) {
        // parseBoolean reads a missing value, or any value other than "true", as false, so each
        // switch defaults to checked.
        final boolean disablePush = Boolean.parseBoolean(p.settings.get(DISABLE_PUSH));
        pushNotificationsSwitch.setChecked(!disablePush);
        final boolean disableSounds = Boolean.parseBoolean(
                p.settings.get(DISABLE_SOUNDS));
        soundsSwitch.setChecked(!disableSounds);
    }

    private void onPushNotificationsChanged(CompoundButton buttonView, boolean isChecked) {
        boolean disablePush = !isChecked;
        Subscription disablePushSubscription = socialProvider
                .profileSettings(DISABLE_PUSH, disablePush)
                .flatMap(s -> reactiveDataFacade.updateProfile())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                    // ignore
                }, t -> {
                    Timber.e(t, "disable push error");
                    // On failure the switch is flipped back with its listener removed, so the
                    // revert does not call this method again and resend the setting; the listener
                    // is restored afterwards. Because of observeOn, these view calls run on the
                    // main thread.
                    pushNotificationsSwitch.setOnCheckedChangeListener(null);
                    pushNotificationsSwitch.setChecked(!isChecked);
                    pushNotificationsSwitch.setOnCheckedChangeListener(this::onPushNotificationsChanged);
                });
        unsubscribeOnDestroyView(disablePushSubscription);
    }

    private void onSoundsChanged(CompoundButton buttonView, boolean isChecked) {
        // This value is captured by the lambda below: checking the switch sends
        // disable_sounds=false and later stores true locally.
        boolean disableSounds = !isChecked;
        Subscription disableSoundsSubscription = socialProvider
                .profileSettings(DISABLE_SOUNDS, disableSounds)
                .flatMap(s -> reactiveDataFacade.updateProfile())
                .subscribe(profile -> {
                    // The local preference is written only after both the setting and the profile
                    // update succeed, so a failed request leaves it unchanged.
                    saveSoundsPreference(!disableSounds, profile);
                }, t -> {
                    Timber.e(t, "disable push error");
                });
        unsubscribeOnDestroyView(disableSoundsSubscription);
    }

    private void saveSoundsPreference(boolean enabled, Profile profile) {
        // apply updates the in-memory values at once and writes them to disk asynchronously.
        sharedPreferences
                .edit()
                .putBoolean(SETTINGS_SOUND_ENABLED, enabled)
                .apply();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.notifications_settings);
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
