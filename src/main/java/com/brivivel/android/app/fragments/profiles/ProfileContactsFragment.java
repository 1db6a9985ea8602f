/*
 * Shows an attendee's contact and social network buttons inside a parent fragment that implements
 * AttendeeProfileHost. When the view is created, the attendee and "is me" streams from the parent
 * are combined with the social settings from dataFacade. On the main thread, onAttendeeLoaded
 * shows or hides each button and wires phone, email, website and add-contact actions. It then
 * prepares the Twitter and LinkedIn buttons: a friend check decides the checked state and the
 * dialog choices, and connectAction sends a request and rebuilds the button. The
 * isLinkedinRequestSend flag is shared across these calls and keeps LinkedIn checked once a
 * request has succeeded in this instance.
 */
package com.brivivel.android.app.fragments.profiles;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.IntentUtils;
import com.brivivel.android.app.utils.Triple;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.ProfileSocialButton;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apmem.tools.layouts.FlowLayout;

import butterknife.Bind;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import timber.log.Timber;

public class ProfileContactsFragment extends BaseAppFragment implements AppStageInjectable {
    /**
     * Built in onCreate, so it exists before onViewCreated. It supplies the Twitter and LinkedIn
     * clients passed to setupSocialButton and compared against in connectAction.
     */
    SocialNetworkManager socialNetworkManager;
    @Inject FlowUtils flowUtils;
    /**
     * Set only when a LinkedIn add-friend request emits. From then on, any rebuilt LinkedIn button
     * is shown checked even if the friend check reports false.
     */
    private boolean isLinkedinRequestSend;
    @Bind(R.id.twitter_button) ProfileSocialButton twitterButton;
    @Bind(R.id.facebook_button) ProfileSocialButton facebookButton;
    @Bind(R.id.linkedin_button) ProfileSocialButton linkedinButton;
    @Inject ReactiveDataFacade dataFacade;
    @Inject SocialProvider socialProvider;
    @Inject ObjectMapper objectMapper;
    @Bind(R.id.flow_layout) FlowLayout flowLayout;
    @Bind(R.id.google_button) ProfileSocialButton googleButton;

    @Bind(R.id.phone_button) ProfileSocialButton phoneButton;
    @Bind(R.id.email_button) ProfileSocialButton emailButton;
    @Bind(R.id.website_button) ProfileSocialButton websiteButton;
    @Bind(R.id.add_contact_button) ProfileSocialButton contactButton;
    /**
     * fillAttrsData scans these views for the visible ones so the FlowLayout row can be split. Any
     * view not in this list is ignored by the split.
     */
    protected List<View> contactViews;
    /**
     * Picasso keeps only a weak reference to its targets, so this field holds the anonymous Target
     * until its callback fires. A later addToContacts call replaces it.
     */
    private Target targetStrongRef = null;

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so the manager is ready before any button setup reads its Twitter or
        // LinkedIn client.
        socialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_profile_header_page_connect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent fragment must implement AttendeeProfileHost, or this cast throws. The bound
        // views exist at this point, so the subscription can safely touch them.
        AttendeeProfileHost profileHost = (AttendeeProfileHost) getParentFragment();
        setupSocialNetwors(profileHost.getAttendeeObservable(), profileHost.isMe());
    }

    /**
     * Runs on every combined emission, so visibility, listeners and the row break are recomputed
     * each time. Contact fields only need to be non-empty; social buttons also need their network
     * enabled in settings.
     */
    private void fillAttrsData(BadgeAttributes attrs, Map<String, String> social, SocialSettings settings) {
        setFieldVisibility(attrs.phone, phoneButton);
        setFieldVisibility(attrs.email, emailButton);
        setFieldVisibility(attrs.website, websiteButton);

        setFieldVisibility(social.get("twitter"), settings.twitterConnections, twitterButton);
        setFieldVisibility(social.get("linkedin"), settings.linkedinConnections, linkedinButton);
        setFieldVisibility(social.get("google"), settings.googleConnections, googleButton);
        setFieldVisibility(social.get("facebook"), settings.facebookConnections, facebookButton);

        phoneButton.setOnClickListener(v -> IntentUtils.showDialer(v.getContext(), attrs.phone));
        emailButton.setOnClickListener(v -> sendEmail(attrs, v));
        websiteButton.setOnClickListener(v -> openWebsite(attrs, v));
        // Only phone, email and website count as contact info. A badge with just a name or company
        // hides the add-contact button.
        if (hasContactInfo(attrs)) {
            contactButton.setVisibility(View.VISIBLE);
            contactButton.setOnClickListener(v -> addToContacts(attrs, v));
        } else {
            contactButton.setVisibility(View.GONE);
        }

        // Eight is the number of bound buttons in the layout, so the list never needs to grow.
        List<View> visibleViews = new ArrayList<>(8);
        for (View view : contactViews) {
            if (view.getVisibility() == View.VISIBLE) {
                visibleViews.add(view);
            }
        }

        // break the row so the visible buttons are split roughly in half
        if (visibleViews.size() > 4) {
            // The button at this index starts the second row. For 5 visible buttons the index is 3
            // (rows of 3 and 2). For 6 it is 4 (rows of 4 and 2). For 8 it is 5 (rows of 5 and 3).
            int index = visibleViews.size() / 2 + 1;
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.newLine = true;
            visibleViews.get(index).setLayoutParams(lp);
            // Changing layout params alone does not re-measure the FlowLayout, so a new layout
            // pass is requested.
            flowLayout.requestLayout();
        }
    }


    static void sendEmail(BadgeAttributes attrs, View v) {
        IntentUtils.sendEmail(v.getContext(), attrs.email);
    }

    static void openWebsite(BadgeAttributes attrs, View v) {
        IntentUtils.openBrowser(v.getContext(), attrs.website);
    }

    /**
     * Opens the system contact editor prefilled from the badge. The website goes in as a data row,
     * and the icon, when present, is added as a photo row after Picasso loads it. The editor is
     * opened in every branch, including a failed image load.
     */
    final void addToContacts(BadgeAttributes attrs, View v) {

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, attrs.name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, attrs.phone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, attrs.email);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, attrs.company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, attrs.position);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, attrs.address);
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, attrs.bio);

        // Extra data rows for fields that have no dedicated insert key. At most a website and a
        // photo are added here.
        ArrayList<ContentValues> data = new ArrayList<ContentValues>(4);
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);

        // The website row is added only when a URL exists, so the editor gets no empty website
        // entry.
        if (!TextUtils.isEmpty(attrs.website)) {
            ContentValues worksite = new ContentValues();
            worksite.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            worksite.put(ContactsContract.CommonDataKinds.Website.URL, attrs.website);
            data.add(worksite);
        }

        // Captured once so the direct branch and both Picasso callbacks start the intent on the
        // same context.
        Context context = getActivity();

        if (!TextUtils.isEmpty(attrs.icon)) {
            targetStrongRef = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    ContentValues photoValue = new ContentValues();
                    photoValue.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    photoValue.put(ContactsContract.CommonDataKinds.Photo.PHOTO, Utils.toByteArray(bitmap));
                    // The photo row is appended to the same list already attached as the DATA
                    // extra, just before the editor is started.
                    data.add(photoValue);
                    context.startActivity(intent);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    // On a failed load the editor still opens, only without the photo.
                    context.startActivity(intent);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
            // Loading is asynchronous, and the intent starts from the callbacks. targetStrongRef
            // keeps this target reachable until then.
            Picasso.with(getActivity()).load(attrs.icon).into(targetStrongRef);
        } else {
            context.startActivity(intent);
        }
    }

    private void setupSocialNetwors(Observable<Attendee> attendeeObservable, Observable<Boolean> isMeObservable) {
        // combineLatest emits once all three sources have a value, and again whenever any of them
        // changes, so onAttendeeLoaded may run several times. Load errors are only logged.
        addViewSubscription(Observable.combineLatest(
                attendeeObservable,
                isMeObservable,
                dataFacade.getSocialSettings(),
                ProfileContactsFragment::combine)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAttendeeLoaded, ProfileContactsFragment::logLoadError));
    }

    /**
     * Reorders the arguments into the (attendee, settings, isMe) shape that onAttendeeLoaded reads
     * from the Triple.
     */
    static Triple combine(Attendee attendee, Boolean isMe, SocialSettings settings) {
        return Triple.create(attendee, settings, isMe);
    }

    final void onAttendeeLoaded(Triple<Attendee, SocialSettings, Boolean> aas) {
        final Attendee attendee = aas.first;
        final SocialSettings settings = aas.second;
        final boolean isMe = aas.third;

        // Runs before the settings null check and reads settings fields directly.
        fillAttrsData(attendee.badge.attrs, attendee.profile.social, settings);

        if (settings != null) {
            final Map<String, String> social = attendee.profile.social;

            // Only Twitter and LinkedIn get the follow/connect dialog. Facebook and Google just
            // open a profile page when tapped.
            if (settings.twitterConnections) {
                setupSocialButton(
                        attendee.badge.attrs.name,
                        social.get("twitter"),
                        twitterButton,
                        isMe,
                        new SocialActionBundle("Twitter",
                                getString(R.string.following),
                                getString(R.string.follow),
                                getString(R.string.follow_on_twitter),
                                getString(R.string.show_twitter_profile),
                                R.drawable.ic_friending_twitter_active,
                                R.drawable.ic_friending_twitter,
                                socialNetworkManager.getTwitterSocialNetwork()),
                        () -> openTwitterProfile(attendee));
            }


            if (settings.linkedinConnections) {
                setupSocialButton(
                        attendee.badge.attrs.name,
                        social.get("linkedin"),
                        linkedinButton,
                        isMe,
                        new SocialActionBundle("LinkedIn",
                                getString(R.string.connected),
                                getString(R.string.connect),
                                getString(R.string.connect_on_linkedin),
                                getString(R.string.show_linkedin_profile),
                                R.drawable.ic_friending_linkedin_active,
                                R.drawable.ic_friending_linkedin,
                                socialNetworkManager.getLinkedInSocialNetwork()),
                        () -> openLinkedinProfile(attendee));
            }

            // These listeners are set only when settings is non-null. Visibility for these buttons
            // was already decided in fillAttrsData.
            facebookButton.setOnClickListener(v -> openFacebookProfile(attendee, v));
            googleButton.setOnClickListener(v -> openGoogleProfile(attendee, v));
        }
    }

    final void openTwitterProfile(Attendee attendee) {
        try {
            // The profile settings hold the Twitter metadata as a JSON string that is parsed into
            // a String map. A missing key, bad JSON or a null nickname ends in the catch below,
            // which shows the error message to the user.
            Map<String, String> data = objectMapper.readValue(
                    attendee.profile.settings.get("twitter_metadata"),
                    objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));
            // The stored nickname is turned into a full profile link by Utils before it is opened
            // as a VIEW intent.
            String link = Utils.getValidSocialNetworkLink(SocialNetwork.twitter, data.get("nickname"));
            Intent browser = new Intent(Intent.ACTION_VIEW);
            browser.setData(Uri.parse(link));
            getActivity().startActivity(browser);
        } catch (Exception e) {
            Utils.userError(getActivity(), e, getString(R.string.can_not_open_profile_error), "twitter profile open error");
        }
    }

    final void openLinkedinProfile(Attendee attendee) {
        try {
            // Same parsing as for Twitter, but the LinkedIn metadata already holds a full
            // profileURL, so it is opened directly.
            Map<String, String> data = objectMapper.readValue(
                    attendee.profile.settings.get("linkedin_metadata"),
                    objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("profileURL")));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Utils.userError(getActivity(), e, getString(R.string.can_not_open_profile_error), "linkedin profile open error");
        }
    }

    final void openFacebookProfile(Attendee attendee, View v) {
        // The stored Facebook value is normalised into a link by Utils. The Google button below
        // instead appends its value to a fixed base URL.
        String id = attendee.profile.social.get("facebook");
        IntentUtils.openBrowser(getActivity(), Utils.getValidSocialNetworkLink(SocialNetwork.facebook, id));
    }

    final void openGoogleProfile(Attendee attendee, View v) {
        String url = "https://plus.google.com/u/0/" + attendee.profile.social.get("google");
        IntentUtils.openBrowser(getActivity(), url);
    }

    static void logLoadError(Throwable throwable) {
        Timber.e(throwable, "can not load attendee");
    }


    /**
     * Rebuilds one follow/connect button. It checks friendship, then enables the button, sets its
     * checked state and installs a click listener that shows a choice dialog. connectAction calls
     * it again after every request, so the state and listener are refreshed.
     */
    @SuppressWarnings("unchecked") private void setupSocialButton(final String firstName, final String socialId, final ProfileSocialButton button, final boolean isMe,
                                                                  final SocialActionBundle saBundle,
                                                                  final Action0 showProfileCallback) {
        // When isConnected() is false the friend check is skipped and the button starts unchecked.
        Observable<Boolean> checkFriend = saBundle.socialNetwork.isConnected()
                ? SocialManagerUtils.loginObservable(saBundle.socialNetwork)
                .flatMap(udata -> SocialManagerUtils.checkFriendObservable(saBundle.socialNetwork, socialId))
                : Observable.just(false);

        // Errors are logged and turned into an empty stream. On failure the subscriber never runs,
        // and the button keeps its previous enabled state and listener, which may still be
        // disabled from connectAction.
        addViewSubscription(checkFriend
                .doOnNext(already -> Timber.d("already connected = %b", already))
                .cache()
                .doOnError(e -> Timber.e(e, "isFriend request failed for sn %s", saBundle.socialNetwork.getClass()))
                .onErrorResumeNext(Observable.empty())
                .subscribe(already -> {
                    button.setEnabled(true);
                    // && binds tighter than ||. So the button is checked when already friends, or
                    // when a LinkedIn request was sent and this is the LinkedIn button. For
                    // example, already=false with the flag set checks only LinkedIn.
                    button.setChecked(already || isLinkedinRequestSend && saBundle.socialNetwork == socialNetworkManager.getLinkedInSocialNetwork());

                    List<String> alertChoice = new ArrayList<>(2);
                    // The connect choice is offered only to someone else who is not yet a friend.
                    // That gives the list [connect, show profile]; otherwise it is just [show
                    // profile].
                    final boolean showConnect = !already && !isMe;
                    if (showConnect) alertChoice.add(saBundle.connectLabel);
                    alertChoice.add(saBundle.showProfileLabel);
                    button.setOnClickListener((v) ->
                                    flowUtils.loginedAction(
                                            () -> {
                                                // The dialog is shown through
                                                // flowUtils.loginedAction with the base activity as
                                                // its host.
                                                new AlertDialog.Builder(v.getContext())
                                                        .setTitle(saBundle.dialogTitle)
                                                        .setAdapter(new ArrayAdapter<>(
                                                                v.getContext(),
                                                                android.R.layout.select_dialog_item,
                                                                alertChoice),
                                                                (dialog, which) -> {
                                                                    // With two choices, index 1 is "show profile". With
                                                                    // one choice, index 0 is "show profile" and
                                                                    // !showConnect catches it. Every other tap is
                                                                    // connect at index 0.
                                                                    if (!showConnect || which == 1) {
                                                                        showProfileCallback.call();
                                                                    } else {
                                                                        connectAction(firstName, button, saBundle, showProfileCallback, socialId, isMe);
                                                                    }
                                                                })
                                                        .create()
                                                        .show();
                                            },
                                            getBaseActivity())
                    );
                })

        );
    }

    private void connectAction(String firstName, ProfileSocialButton button, SocialActionBundle saBundle, Action0 showProfile, String socialId, boolean isMe) {
        // Disabled while the request runs. finallyDo re-runs setupSocialButton on success or
        // error, and that re-enables the button once its friend check emits.
        button.setEnabled(false);
        addViewSubscription(SocialManagerUtils.loginObservable(saBundle.socialNetwork)
                .flatMap(udata -> SocialManagerUtils.addFirendObservable(saBundle.socialNetwork, socialId))
                .doOnNext(done -> {
                    // Recorded before the main-thread hop, so the flag is already set when
                    // finallyDo rebuilds the button.
                    if (saBundle.socialNetwork == socialNetworkManager.getLinkedInSocialNetwork()) {
                        isLinkedinRequestSend = true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(() -> setupSocialButton(firstName, socialId, button, isMe, saBundle, showProfile))
                .subscribe(done -> {
                    // The fragment may have been detached while the request ran, so work continues
                    // only if an activity is still attached.
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Registered through addSubscription rather than addViewSubscription.
                        addSubscription(SocialManagerUtils.startSNcheckRoutine(activity, saBundle.socialNetwork, dataFacade, socialProvider, objectMapper));
                    }
                }, e -> {
                    // A failure alert and log are also skipped when the fragment has been
                    // detached.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        Utils.showAlert(activity, activity.getString(R.string.connection_failed));
                        Timber.e(e, "can not add firent %s to SN %s", socialId, saBundle.socialNetwork);
                    }
                }));
    }

    /**
     * For example, a null or empty Twitter id gives GONE even when twitterConnections is true. A
     * non-empty id with the network disabled is also hidden.
     */
    private static void setFieldVisibility(String field, boolean networkVisible, View button) {
        button.setVisibility(networkVisible && !TextUtils.isEmpty(field) ? View.VISIBLE : View.GONE);
    }

    /**
     * Contact fields have no settings switch, so the network flag is fixed to true.
     */
    private static void setFieldVisibility(String field, View button) {
        setFieldVisibility(field, true, button);
    }

    private static boolean hasContactInfo(BadgeAttributes attrs) {
        return !TextUtils.isEmpty(attrs.phone)
                || !TextUtils.isEmpty(attrs.email)
                || !TextUtils.isEmpty(attrs.website);
    }

    /**
     * Tells callers whether this page would show anything. It returns true when a contact field
     * exists, or when a social id is present and its network is enabled. For example, no phone,
     * email or website, plus a Facebook id with facebookConnections false and nothing else, gives
     * false.
     */
    public static boolean canShowFragment(Attendee attendee, SocialSettings settings) {
        Profile profile = attendee.profile;
        BadgeAttributes attrs = attendee.badge.attrs;
        boolean showConnections = (!TextUtils.isEmpty(profile.social.get("twitter")) && settings.twitterConnections)
                || (!TextUtils.isEmpty(profile.social.get("linkedin")) && settings.linkedinConnections)
                || (!TextUtils.isEmpty(profile.social.get("google")) && settings.googleConnections)
                || (!TextUtils.isEmpty(profile.social.get("facebook")) && settings.facebookConnections);
        return hasContactInfo(attrs) || showConnections;
    }

    /**
     * Texts, icons and client of one follow/connect network button.
     */
    static class SocialActionBundle {
        final String dialogTitle;
        final String checkedLabel;
        final String uncheckedLabel;
        final String connectLabel;
        final String showProfileLabel;
        final int checkedIcon;
        final int uncheckedIcon;
        /**
         * Used for login, the friend check and the add-friend request. In connectAction it is
         * compared by reference with the manager's LinkedIn client.
         */
        final com.drasanex.lib.SocialNetwork socialNetwork;

        SocialActionBundle(String dialogTitle, String checkedLabel, String uncheckedLabel,
                           String connectLabel, String showProfileLabel, int checkedIcon,
                           int uncheckedIcon, com.drasanex.lib.SocialNetwork socialNetwork) {
            this.dialogTitle = dialogTitle;
            this.checkedLabel = checkedLabel;
            this.uncheckedLabel = uncheckedLabel;
            this.connectLabel = connectLabel;
            this.showProfileLabel = showProfileLabel;
            this.checkedIcon = checkedIcon;
            this.uncheckedIcon = uncheckedIcon;
            this.socialNetwork = socialNetwork;
        }
    }
}
