/*
 * Gates user actions behind login and picks which screen completes a missing profile.
 * loginedAction zips the first attendee, the first profile and the fragment chosen by
 * loginOrCompleteProfileFragment. On the main thread it then runs the action for a logged-in,
 * unbanned attendee, or else shows a banned dialog or a dialog offering to open the chosen
 * fragment. The fragment depends on whether a profile exists and has a "brivivel" social entry.
 * After that, the injected single flag picks the app config and stored Eventbrite attendee, or
 * else the user's badge. isBanned checks the profile flag, then the attendee flag, and treats any
 * error as not banned.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.annotations.IsSingle;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.profile.AddEmailFragment;
import com.brivivel.android.app.fragments.profile.SignupFragmentBuilder;
import com.brivivel.android.app.fragments.settings.EventBadgeSettingsFragment;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import javax.inject.Inject;

public class FlowUtils {
    /**
     * Supplies the profile, attendee and badge streams; every flow here takes only the first
     * emission of each.
     */
    private final ReactiveDataFacade mReactiveDataFacade;
    private final HoustonProvider mHoustonProvider;
    /**
     * Chooses between the config-driven and the badge-driven path in chooseProfileFragment.
     */
    private final boolean isSingle;
    /**
     * Passed to the Eventbrite login fragment when no stored Eventbrite attendee qualifies.
     */
    private final String eventId;
    /**
     * Read together with mMapper to restore a stored Eventbrite attendee.
     */
    private final SharedPreferences mSharedPreferences;
    private final ObjectMapper mMapper;

    @Inject public FlowUtils(ReactiveDataFacade reactiveDataFacade,
                     HoustonProvider houstonProvider,
                     @IsSingle boolean isSingle,
                     @EventId String eventId,
                     @ForApplication SharedPreferences sharedPreferences,
                     ObjectMapper mapper) {
        mReactiveDataFacade = reactiveDataFacade;
        mHoustonProvider = houstonProvider;
        this.isSingle = isSingle;
        this.eventId = eventId;
        mSharedPreferences = sharedPreferences;
        mMapper = mapper;
    }

    /**
     * Do {@code Action0 action} if user is already logged, otherwise start full login/registration flow.
     *
     * @return Subscription to be unsubscribed when host container is dead (ex: fragment destroyed)
     */
    public Subscription loginedAction(final Action0 action, BaseAppActivity activity) {
        // Wraps the no-argument action so that it ignores the attendee and reuses the single login
        // path below.
        return loginedAction(attendee -> action.call(), activity);
    }

    /**
     * Do {@code Action1<Attendee> action} if user is already logged, otherwise start full login/registration flow.
     * result is action to be done when user is logged in
     *
     * @return Subscription to be unsubscribed when host container is dead (ex: fragment destroyed)
     */
    public Subscription loginedAction(final Action1<Attendee> action, BaseAppActivity activity) {

        // zip waits for one value from each of the three sources, so the fragment is computed even
        // when the user turns out to be logged in. If a source completes empty, first() fails with
        // NoSuchElementException, which reaches handleLoginError instead of the action.
        return Observable.zip(
                mReactiveDataFacade.getMyAttendeeUpdates().first(),
                mReactiveDataFacade.getProfileUpdates().first(),
                loginOrCompleteProfileFragment(),
                FlowUtils::pairAttendeeWithFragment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> handleLoginResult(action, activity, pair),
                        error -> handleLoginError(activity, error));
    }

    /**
     * The returned pair holds either the attendee (login complete) or the fragment to show. The
     * attendee counts only if the profile has a non-empty "brivivel" social entry. profile is
     * dereferenced only when attendee is non-null, and must be non-null then.
     */
    static Pair pairAttendeeWithFragment(Attendee attendee, Profile profile, BaseAppFragment baseAppFragment) {
        Pair pair;
        if (attendee == null || TextUtils.isEmpty(profile.social.get("brivivel"))) {
            pair = Pair.create(null, baseAppFragment);
        } else {
            pair = Pair.create(attendee, null);
        }
        return pair;
    }

    static void handleLoginResult(Action1 action, BaseAppActivity activity, Pair pair) {
        Attendee attendee = (Attendee) pair.first;
        // The ban is only checked when an attendee exists. With no attendee, banned stays false
        // and the else branch shows the profile dialog with the paired fragment.
        Boolean banned = attendee == null ? false : attendee.isBanned();
        BaseAppFragment f = (BaseAppFragment) pair.second;
        if (!banned && f == null && attendee != null) {
            action.call(attendee);
        } else {
            // A banned attendee gets the banned dialog, and the action is withheld even though the
            // attendee is present.
            if (banned) {
                showBannedDialog(activity);
            } else {
                showCreateProfileFragment(f, activity);
            }
        }
    }

    static void handleLoginError(BaseAppActivity activity, Throwable err) {
        // Any error from the three zipped sources, including an empty first(), ends here and is
        // passed to Utils.userError with the title "Error".
        Utils.userError(activity, err, "Error", "login flow error");
    }

    /**
     * Switches content only on OK. Cancel just dismisses, so the screen stays as it was and the
     * original action is not run.
     */
    public static void showCreateProfileFragment(BaseAppFragment fragmentToShow, BaseAppActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.create_profile_or_login)
                .setMessage(R.string.create_profile_info_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    activity.switchContent(fragmentToShow);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Takes a plain Context, since it only builds an informational dialog with a single dismiss
     * button.
     */
    public static void showBannedDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.profile_restricted)
                .setMessage(R.string.profile_restricted_info_message)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Same as the bundle version, but with no prefilled profile data.
     */
    public Observable<? extends BaseAppFragment> loginOrCompleteProfileFragment() {
        return loginOrCompleteProfileFragment(null);
    }

    /**
     * @return observable which emits the fragment to show for login or profile completion
     */
    public Observable<? extends BaseAppFragment> loginOrCompleteProfileFragment(final ProfileDataBundle bundle) {

        // Only the first profile emission decides, so later profile changes do not choose a new
        // fragment.
        return mReactiveDataFacade.getProfileUpdates()
                .first()
                .flatMap(profile -> chooseProfileFragment(bundle, profile));
    }

    /**
     * Checks in order: no profile shows signup; a profile without an "brivivel" social entry
     * shows add-email; otherwise the mode picks from the app config or the badge.
     */
    final Observable<? extends BaseAppFragment> chooseProfileFragment(ProfileDataBundle bundle, Profile profile) {

        Observable<? extends BaseAppFragment> result;
        if (profile == null) {

            result = Observable.just(new SignupFragmentBuilder().build());
        } else if (TextUtils.isEmpty(profile.social.get("brivivel"))) {

            result = Observable.just(new AddEmailFragment());
        } else {
            // Each branch also takes only the first config or badge, so the emitted fragment
            // reflects the state at subscription time.
            result =  isSingle
                    ? mHoustonProvider.getApplicationConfig().first().map(config -> createFragmentForConfig(bundle, config))
                    : mReactiveDataFacade.getMyBadgeUpdates().first().map(badge -> badgeSettingsFragment(bundle, badge));
        }
        return result;
    }

    /**
     * With Eventbrite enabled, a stored attendee with an order id or barcode completes the profile
     * using a bundle built from that attendee, and the caller's bundle is not used. Without a
     * usable stored attendee, the Eventbrite login fragment opens for eventId. Without Eventbrite,
     * the caller's bundle, which may be null, is passed through.
     */
    final BaseAppFragment createFragmentForConfig(ProfileDataBundle bundle, AppStageConfig config) {
        BaseAppFragment actual;
        if (config.data.hasEventbrite()) {
            final EventbriteAttendee attendee = EventbriteAttendee.readFromPrefs(mSharedPreferences, mMapper);
            if (attendee != null && (attendee.orderId != null || attendee.barcode != null)) {
                actual = EventBadgeSettingsFragment
                        .newInstanceCompleteProfileSE(ProfileDataBundle.fromEventbriteAttendee(attendee), attendee);
            } else {
                actual = EventbriteLoginFragment.newInstance(eventId);
            }
        } else {
            actual = bundle != null
                    ? EventBadgeSettingsFragment.newInstanceCompleteProfileSE(bundle, null)
                    : EventBadgeSettingsFragment.newInstanceCompleteProfileSE(null, null);
        }
        return actual;
    }

    /**
     * A missing badge leads to newInstanceCompleteProfileME with the bundle; an existing badge
     * leads to newInstanceEditProfile for its id.
     */
    static EventBadgeSettingsFragment badgeSettingsFragment(ProfileDataBundle bundle, Badge badge) {
        return badge == null
                ? EventBadgeSettingsFragment.newInstanceCompleteProfileME(bundle, null)
                : EventBadgeSettingsFragment.newInstanceEditProfile(badge.id);
    }

    /**
     * @return observable which signals whether profile is banned; errors are treated as not banned
     */
    public Observable<Boolean> isBanned() {

        // The result is the first flag produced: either the profile flag, or, when that is false,
        // the flag from the first attendee update. onErrorReturn sits before first(), so any error
        // yields false, including a null profile or attendee dereferenced in the helpers.
        return mReactiveDataFacade.getProfileUpdates()
                .flatMap(this::checkProfileBanned)
                .onErrorReturn(FlowUtils::treatErrorAsNotBanned)
                .first();
    }

    final Observable<Boolean> checkProfileBanned(Profile profile) {
        // Returns true at once for a banned profile, without subscribing to attendee updates.
        return profile.isBanned
                ? Observable.just(true)
                : mReactiveDataFacade
                .getMyAttendeeUpdates()
                .map(FlowUtils::attendeeBanned);
    }

    static Boolean attendeeBanned(Attendee attendee) {
        return attendee.isBanned;
    }

    /**
     * The error value is discarded, so every failure maps to false.
     */
    static Boolean treatErrorAsNotBanned(Throwable error) {
        return false;
    }
}
