/*
 * A sliding side menu that lists the app's features and, in multi-event apps, the events the user
 * has checked in to, and swaps the main content when an entry is tapped. onViewCreated builds a
 * MergeAdapter once the first application config arrives. That adapter combines the
 * FeaturesAdapter filled by setupFeatures with an optional checked-in events section. Separate Rx
 * streams drive the powered-by footer, the badge header and the sign-up panel, the last through
 * switchUIState. Subscriptions that touch views end with the view, while the settings refreshes
 * started in onCreate and any checkout run until onDestroy. getFeatureFragment maps each Feature
 * subclass to its fragment, and onResume/onPause listen for app color changes to recolor the
 * back-to-events bar.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.internal.VersionUtils;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.FeaturesAdapter;
import com.brivivel.android.app.adapters.MenuEventAdapter;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.EventCodeFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.PoweredByBrivivelFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.WebViewFeatureFragment;
import com.brivivel.android.app.fragments.base.AbstractFeatureFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.guide.AboutDetailsFragment;
import com.brivivel.android.app.fragments.guide.AboutListFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorsFragment;
import com.brivivel.android.app.fragments.guide.InteractiveMapFeatureFragmentBuilder;
import com.brivivel.android.app.fragments.guide.PagerFragment;
import com.brivivel.android.app.fragments.guide.SpeakersFragment;
import com.brivivel.android.app.fragments.guide.SponsorsFragment;
import com.brivivel.android.app.fragments.maps.MapFeatureFragmentBuilder;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.fragments.schedule.SchedulePagerFragmentBuilder;
import com.brivivel.android.app.fragments.settings.GeneralSettingsFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.EventCodeFeature;
import com.brivivel.android.app.model.features.fake.EventFeature;
import com.brivivel.android.app.model.features.fake.FakeAttnedeeFeature;
import com.brivivel.android.app.model.features.fake.TimeLineFeature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.WebViewFeature;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.guide.page.ExhibitMapFeature;
import com.brivivel.android.app.model.features.guide.page.InteractiveMapFeature;
import com.brivivel.android.app.model.features.guide.page.NewsFeature;
import com.brivivel.android.app.model.features.guide.page.TwitterFeature;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.datasets.FeedbackSettingsReactiveDataset;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.confj9jxmu.R;
import com.commonsware.cwac.merge.MergeAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LeftMenuFragment extends BaseAppFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, AppStageInjectable {

    /**
     * Filled by LeftMenuFragment$$ViewBinder and set to null again on unbind, so these references
     * are usable only while the view exists.
     */
    ListView menuListView;
    View createAccountPanel;
    View backToEventsContainer;
    View poweredByBrivivelContainer;
    ImageView backToEventsArrow;
    View profileContainer;
    View searchView;
    ImageView poweredByBrivivelInfo;
    ImageView poweredByBrivivelImage;
    BrivivelButton createProfileButton;
    View statusBarPaddingView;
    LinearLayout rootLayout;

    /**
     * Set by the binder from R.color.bg_left_menu and used as the base color that the translucent
     * app color is composited onto.
     */
    int menuBackgroundColor;

    /**
     * Header states in order of progress: no profile, a profile without a badge, and a badge
     * present; switchUIState maps each one to which panel is visible.
     */
    enum UIState { NOT_LOGINED, COMPLETE_PROFILE, HAVE_BADGE }

    /**
     * Injected through injectMembers. eventId may be null, which the code reads as no current
     * event: it hides back-to-events, and in multi-event apps it also hides search.
     */
    @Inject @AppId protected String appId;
    @Inject @EventId protected String eventId;
    @Inject protected HoustonProvider houstonProvider;
    @Inject ReactiveDataFacade dataFacade;
    @Inject FeedbackSettingsReactiveDataset feedbackSettingsDataset;
    @Inject SocialProvider socialProvider;
    @Inject KeenHelper keenHelper;
    @Inject FlowUtils flowUtils;
    @Inject AppMetadataHelper appMetadataHelper;

    @Inject @ForApplication SharedPreferences preferences;

    /**
     * Kept as a field so onItemClick can mark the selected row; a new instance is created on every
     * onViewCreated.
     */
    private FeaturesAdapter mFeaturesAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left_menu;
    }

    /**
     * Inflates a section header using the list as parent for layout parameters but without
     * attaching it, so the merged adapter can return it as a row.
     */
    private View getHeader(String title, ViewGroup parent) {
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.adapter_item_feature_header, parent, false);
        ((TextView) v.findViewById(R.id.text)).setText(title);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts refreshes of the common, social and feedback settings once per fragment creation.
        // The results are ignored here and reach the UI through the facade streams observed in
        // onViewCreated, and these subscriptions end at onDestroy rather than with the view.
        super.onCreate(savedInstanceState);

        unsubscribeOnDestroy(dataFacade.updateCommonSettings().subscribe(RxUtils.nop()));
        unsubscribeOnDestroy(dataFacade.updateSocialSettings().subscribe(RxUtils.nop()));
        unsubscribeOnDestroy(feedbackSettingsDataset.update().subscribe(RxUtils.nop()));
    }

    /**
     * Puts the app color at alpha 200 of 255 (about 78%) over menuBackgroundColor. For example,
     * opaque red 0xFFFF0000 over opaque white gives R=255 and G=B=255*(55/255)=55, so the result
     * is 0xFFFF3737.
     */
    private void updateBackToEventsColor() {
        int appBgColor = getBaseActivity().getAppColor();
        int bgColor = ColorUtils.setAlphaComponent(appBgColor, 200);

        int mixedBgColor = ColorUtils.compositeColors(bgColor, menuBackgroundColor);

        backToEventsContainer.setBackgroundColor(mixedBgColor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applied on each view creation because the bar is a new view; later changes to the app
        // color arrive through onSharedPreferenceChanged.
        updateBackToEventsColor();

        unsubscribeOnDestroyView(dataFacade.getCommonSettings().observeOn(AndroidSchedulers.mainThread())
                .subscribe(commonSettings -> {
                    // While common settings are still null, the build-time boolean
                    // builder_show_powered_by decides; once they load, their showPoweredBy flag
                    // wins, and the footer updates on every emission.
                    boolean showPoweredBy = commonSettings == null
                            ? getResources().getBoolean(R.bool.builder_show_powered_by)
                            : commonSettings.showPoweredBy;
                    poweredByBrivivelContainer.setVisibility(showPoweredBy ? View.VISIBLE : View.GONE);
                }));

        // The merged adapter stays empty until the first application config arrives below, and it
        // is attached to the list only at that point.
        MergeAdapter menuAdapter = new MergeAdapter();
        mFeaturesAdapter = new FeaturesAdapter(getActivity());

        // setupFeatures subscribes the features adapter to config and event updates, so its rows
        // can fill in before the merged adapter is attached to the list.
        setupFeatures(mFeaturesAdapter);

        // Asks the facade to refresh the profile; the result feeds getProfileUpdates, which drives
        // the header state below.
        dataFacade.updateProfile();

        // Back-to-events shows only in multi-event apps that have a current event. Search shows in
        // single-event apps or whenever an event is set, so a multi-event app with no event hides
        // both.
        boolean backToEventsVisible = !appMetadataHelper.isSingle() && eventId != null;
        backToEventsContainer.setVisibility(backToEventsVisible ? View.VISIBLE : View.GONE);
        searchView.setVisibility(appMetadataHelper.isSingle() || (eventId != null) ? View.VISIBLE : View.GONE);

        // setup auth/profile/badge ui state
        Observable<UIState> uiStateSwitcher = Observable.concat(Observable.just(UIState.NOT_LOGINED),
                dataFacade.getProfileUpdates()
                        .filter(profile -> profile != null)
                        .switchMap(profile -> dataFacade.getMyBadgeUpdates()
                                .map(badge -> badge != null
                                        ? UIState.HAVE_BADGE
                                        : UIState.COMPLETE_PROFILE)));

        // The state stream always starts at NOT_LOGINED. After that, each non-null profile
        // switches to the latest badge stream, which maps a badge to HAVE_BADGE and a null badge
        // to COMPLETE_PROFILE. A later null profile is filtered out, so the previous state stays
        // on screen.
        unsubscribeOnDestroyView(uiStateSwitcher.observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::switchUIState));

        // Only the first config is used, so whether an events section exists is fixed for the life
        // of this view even if the config changes afterwards.
        unsubscribeOnDestroyView(houstonProvider.getApplicationConfig()
                .first()
                .subscribe((config) -> {
                    menuAdapter.a(mFeaturesAdapter);
                    // The checked-in events section and its header are added only when the config
                    // is neither an event app nor a single-event app.
                    if (!config.data.isEventOrSingleEvent()) {
                        View checkedInHeader = getHeader(getString(R.string.your_events_checked_in), menuListView);
                        menuAdapter.a(checkedInHeader, false);

                        // The callback receives a tuple: first is the Event whose id is checked
                        // out, and second supplies the name shown in the confirmation question;
                        // nothing happens until the user confirms.
                        final MenuEventAdapter adapter = new MenuEventAdapter(getActivity(), (event) -> {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.leaving_confirmation_question, event.second.name));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {

                                // The network is checked before any progress is shown; when
                                // offline, only an alert appears and no checkout is sent.
                                if (!Utils.isNetworkAvailable(getActivity())) {
                                    Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
                                } else {
                                    // The dialog is indeterminate and cancelable. Cancelling it
                                    // only closes the dialog, because nothing ties it to the
                                    // checkout subscription.
                                    ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
                                            getString(R.string.leaving),
                                            getString(R.string.this_can_take_feq_seconds), true, true);

                                    // Checks out, reports the checkout to analytics, then
                                    // refreshes the event tuples list so the checked-in section
                                    // below filters again. The subscription is tied to onDestroy,
                                    // so it outlives the view, and finallyDo dismisses the dialog
                                    // after either success or error, with errors only logged.
                                    unsubscribeOnDestroy(socialProvider.checkout(event.first.id)
                                            .doOnNext(checkoutStatus -> keenHelper.reportCheckout(event.first.id))
                                            .flatMap(checkoutStatus -> dataFacade.updateEventTuplesList())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .finallyDo(progressDialog::dismiss)
                                            .subscribe(list -> Timber.d("%s checkout ok", event.first.id),
                                                    e -> Timber.e(e, "failed to checkout event %s", event.first.id)));
                                }
                            });

                            builder.create().show();
                        });

                        menuAdapter.a(adapter);

                        // Filtering runs on the io scheduler: a null list counts as empty, and
                        // tuples with no attendee or with an attendee not checked in are dropped
                        // before the list reaches the main thread.
                        unsubscribeOnDestroyView(dataFacade.getEventTuplesListUpdates()
                                .observeOn(Schedulers.io())
                                .flatMap(tuples -> // filter checked in
                                        Observable.from(Utils.emptyIfNull(tuples))
                                                .filter(eventCardTuple -> eventCardTuple.first.attendee != null
                                                        && eventCardTuple.first.attendee.checkedIn)
                                                .toList()
                                )
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(tuples -> {
                                    // The header view and its adapter entry are both set from the
                                    // same count; with zero checked-in events the header is
                                    // hidden.
                                    checkedInHeader.setVisibility(tuples.size() > 0 ? View.VISIBLE : View.GONE);
                                    menuAdapter.b(checkedInHeader, tuples.size() > 0);

                                    // Sorts the list in place using the same preferences that
                                    // onItemClick passes to Utils.eventOpened, before the adapter
                                    // receives it.
                                    Utils.sortEventsByLRU(tuples, preferences);
                                    adapter.swap(tuples);
                                }));
                    }

                    // Fills the profile header from the latest badge on the main thread; the four
                    // child views are looked up again on each emission.
                    unsubscribeOnDestroyView(dataFacade.getMyBadgeUpdates().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(badge -> {
                                        TextView nameTV = (TextView) profileContainer.findViewById(R.id.badge_name_text_view);
                                        TextView companyTV = (TextView) profileContainer.findViewById(R.id.badge_company_text_view);
                                        RoundedImageView badgeAvatar = (RoundedImageView) profileContainer.findViewById(R.id.avatar_image_view);
                                        ImageView settingsIV = (ImageView) profileContainer.findViewById(R.id.profile_settings_image_view);

                                        // With a badge, the name, company and avatar are shown,
                                        // and the avatar is sized by left_menu_avatar_size. The
                                        // settings icon then opens GeneralSettingsFragment for
                                        // that badge id, but only when a network is available.
                                        if (badge != null) {
                                            nameTV.setText(badge.attrs.name);

                                            Utils.setValueOrHide(badge.attrs.company, companyTV);

                                            if ("".equals(badge.attrs.icon)) {
                                            }

                                            int badgeSize = getResources().getDimensionPixelSize(R.dimen.left_menu_avatar_size);
                                            AvatarUtils.loadAvatarForBadge(getActivity(), badge, badgeAvatar, badgeSize);

                                            settingsIV.setOnClickListener(v -> {
                                                if (!Utils.isNetworkAvailable(getActivity())) {
                                                    Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
                                                } else {
                                                    getBaseActivity()
                                                            .switchContent(GeneralSettingsFragment.newInstance(badge.id), Source.LEFT_MENU, false);
                                                }
                                            });
                                        } else {
                                            // Without a badge, the same icon starts the login or
                                            // complete-profile flow instead. Each tap adds a
                                            // subscription that lasts until the view is destroyed.
                                            settingsIV.setOnClickListener(v -> {
                                                if (!Utils.isNetworkAvailable(getActivity())) {
                                                    Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
                                                } else {
                                                    unsubscribeOnDestroyView(flowUtils.loginOrCompleteProfileFragment()
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(fragment -> getBaseActivity().switchContent(fragment, Source.LEFT_MENU, false)));
                                                }
                                            });
                                        }
                                    }, e -> Utils.showAlert(getActivity(), e.getLocalizedMessage())
                            ));

                    // Single choice lets the list keep one checked row; the adapter is attached
                    // only here, after every section has been added.
                    menuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    menuListView.setAdapter(menuAdapter);
                }));
    }

    private void setupFeatures(FeaturesAdapter adapter) {

        // Single-event apps never show the event code. Otherwise the stream starts with false so
        // that combineLatest can emit before any event list arrives. It becomes true when at least
        // one tuple has visibility "hidden" and was not attended. A tuple whose visibility cannot
        // be read counts as not hidden, through the nullSafe default of false.
        Observable<Boolean> showEventCode = appMetadataHelper.isSingle() ? Observable.just(false)
                : Observable.concat(Observable.just(false),
                dataFacade.getEventTuplesListUpdates()
                        .flatMap(tuples ->
                                Observable.from(Utils.emptyIfNull(tuples))
                                        .filter(tuple -> Utils
                                                .nullSafe(() ->
                                                        tuple.second.visibility
                                                                .equals("hidden"), false)
                                                && (!tuple.first.attended))
                                        .isEmpty()
                                        .map(RxUtils.not)));

        // combineLatest emits again on every config or flag change, and each time the adapter gets
        // a fresh copy, so the config's own list is never modified.
        Observable<List<Feature>> featuresObservable = Observable.combineLatest(
                houstonProvider.getApplicationConfig(),
                showEventCode,
                Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .map(pair -> {
                    AppStageConfig config = pair.first;
                    Boolean showEventCodeFeature = pair.second;

                    List<Feature> features = (config.data.features != null)
                            ? new ArrayList<>(config.data.features)
                            : new ArrayList<>();

                    // Event apps get Timeline at index 0 and the attendee entry at index 1, ahead
                    // of the config's features. Otherwise EventCode is inserted at 0 and then
                    // Event at 0, giving Event, EventCode and then the config features; without
                    // the flag, Event leads alone.
                    if (config.data.isEventOrSingleEvent()) {
                        features.add(0, new TimeLineFeature(getActivity()));
                        features.add(1, new FakeAttnedeeFeature(getActivity()));
                    } else {
                        if (showEventCodeFeature) {
                            features.add(0, new EventCodeFeature(getActivity()));
                        }
                        features.add(0, new EventFeature(getActivity()));
                    }

                    return features;
                });

        unsubscribeOnDestroyView(featuresObservable.subscribe(adapter::swap));
    }

    /**
     * Only Feature rows and event tuples react; headers and any other rows are ignored. The
     * position is the index in the merged list and is passed unchanged to setSelectedIndex.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter().getItem(position) instanceof Feature) {
            Feature item = (Feature) parent.getAdapter().getItem(position);
            // Any exception from building or switching to the fragment, including the
            // IllegalStateException thrown for an unmatched feature, is shown as an alert instead
            // of propagating.
            try {
                BaseFragment fragment = getFeatureFragment(keenHelper, item, getBaseActivity());
                getBaseActivity().switchContent(fragment, Source.LEFT_MENU, true);
                mFeaturesAdapter.setSelectedIndex(position);
            } catch (Exception e) {
                e.printStackTrace();
                // The string concatenation turns a null message into the text "null" rather than
                // passing null.
                Utils.showAlert(getActivity(), "" + e.getLocalizedMessage());
            }
        } else if (parent.getAdapter().getItem(position) instanceof ReactiveDataFacade.EventCardTuple) {
            // Opening an event records it in preferences, then starts MainActivity in a new task
            // with the app id and the chosen event id.
            Event item = ((ReactiveDataFacade.EventCardTuple) parent.getAdapter().getItem(position)).first;
            Utils.eventOpened(item.id, preferences);
            Intent i = new Intent(getActivity(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseAppActivity.putArgs(i, appId, item.id);
            startActivity(i);
        }
    }

    public static BaseFragment getFeatureFragment(KeenHelper keenHelper, Feature feature, BaseAppActivity activity) {
        // An analytics event is sent only when the feature type is non-empty; a fragment is built
        // either way.
        if (!TextUtils.isEmpty(feature.type)) {
            keenHelper.reportFeature(feature);
        }

        BaseAppFragment result;

        // The instanceof checks run from top to bottom and the first match wins, so ExhibitMap and
        // InteractiveMap are tested before MapFeature.
        if (feature instanceof ExhibitMapFeature) {
            result = PagerFragment.newInstance(feature, true);
        } else if (feature instanceof InteractiveMapFeature) {
            result = new InteractiveMapFeatureFragmentBuilder(feature.id, feature.name).build();
        } else if (feature instanceof MapFeature) {
            result = MapFeatureFragmentBuilder.newMapFeatureFragment(feature.id, feature.name);
        } else if (feature instanceof ExhibitorsFeature) {
            result = AbstractFeatureFragment
                    .create((ExhibitorsFeature) feature, ExhibitorsFragment.class, activity);
        } else if (feature instanceof NewsFeature) {
             result = PagerFragment.newInstance(feature);
        } else if (feature instanceof ScheduleFeature) {
            result = SchedulePagerFragmentBuilder.newSchedulePagerFragment(feature.id, feature.name);
        } else if (feature instanceof SpeakersFeature) {
            result = AbstractFeatureFragment
                    .create((SpeakersFeature) feature, SpeakersFragment.class, activity);
        } else if (feature instanceof TwitterFeature) {
            result = PagerFragment.newInstance(feature);
        } else if (feature instanceof TimeLineFeature) {
            result = new TimeLineFragment();
        } else if (feature instanceof SponsorsFeature) {
            result = AbstractFeatureFragment
                    .create((SponsorsFeature) feature, SponsorsFragment.class, activity);
        } else if (feature instanceof AboutFeature) {
            AboutFeature aboutFeature = (AboutFeature) feature;
            // single section - details page
            if (aboutFeature.sections.size() == 1) {

                AboutSection aboutSection = aboutFeature.sections.get(0);
                keenHelper.reportObjectDetails(feature.id, aboutSection.type,
                        aboutSection.id, feature.id, "feature");

                result = AboutDetailsFragment.newInstance(aboutFeature.name,
                        aboutSection.title, aboutSection.content);
            } else {
                result = AbstractFeatureFragment.create((AboutFeature) feature,
                        AboutListFragment.class, activity);
            }

        } else if (feature instanceof EventFeature) {
            result = EventsListFragment.newInstance();
        } else if (feature instanceof FakeAttnedeeFeature) {
            result = AttendeeFragment.newInstance();
        } else if (feature instanceof WebViewFeature) {
            result = WebViewFeatureFragment.newInstance(feature.name,
                    Utils.nullSafe(() -> ((WebViewFeature) feature).webview.url));
        } else if (feature instanceof EventCodeFeature) {
            result = EventCodeFragment.newInstance();
        } else {
            // onItemClick catches this, so an unknown feature type shows an alert in the menu
            // rather than crashing.
            throw new IllegalStateException("Can't find Fragment for this feature: " + feature);
        }
        return result;
    }

    /**
     * Runs the same login or complete-profile flow as the settings icon does when there is no
     * badge, and is fired by the create-account button.
     */
    protected void onProfileClicked() {
        unsubscribeOnDestroyView(flowUtils.loginOrCompleteProfileFragment()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment -> getBaseActivity().switchContent(fragment, Source.LEFT_MENU, false)));
    }

    public void onPoweredByBrivivelClick() {
        getBaseActivity().switchContent(PoweredByBrivivelFragment.newInstance(), Source.LEFT_MENU, false);
    }

    /**
     * Returns to an existing MainActivity, clearing the activities above it and reusing the top
     * instance without animation; the intent is marked with the action "clear".
     */
    public void onBackToEventsListClick() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setAction("clear");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void onSeachClick() {
        getBaseActivity().switchContent(new SearchFragment(), Source.LEFT_MENU, false);
    }

    /**
     * Only the current attendee value is used. If it is null the filter drops it and nothing
     * happens, and any error shows its message in an alert.
     */
    public void onProfileClick() {
        unsubscribeOnDestroyView(dataFacade.getMyAttendeeUpdates()
                .first()
                .filter(attendee -> attendee != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myAttendee -> {
                    AttendeeProfileFragment fragment = new AttendeeProfileFragmentBuilder(
                            myAttendee.id).build();
                    getBaseActivity().switchContent(fragment, Source.LEFT_MENU, false);
                }, (t) -> Utils.showAlert(getActivity(), t.getMessage())));
    }

    /**
     * After setting visibilities, on Lollipop and later it copies the background of the first
     * visible child at index 1 or above to the status bar padding view. That way the strip above
     * matches whichever panel is now on top.
     */
    final void switchUIState(UIState state) {
        switch (state) {
            case NOT_LOGINED:
                createAccountPanel.setVisibility(View.VISIBLE);
                createProfileButton.setText(getString(R.string.sign_up));

                profileContainer.setVisibility(View.GONE);

                break;
            case COMPLETE_PROFILE:
                createProfileButton.setText(getString(R.string.complete_profile));
                createAccountPanel.setVisibility(View.VISIBLE);
                profileContainer.setVisibility(View.GONE);
                break;
            case HAVE_BADGE:
                createAccountPanel.setVisibility(View.GONE);
                profileContainer.setVisibility(View.VISIBLE);
                break;
        }

        if (VersionUtils.isAtLeastL()) {
            for (int i = 1; i < rootLayout.getChildCount(); i++) {
                View child = rootLayout.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    statusBarPaddingView.setBackgroundDrawable(child.getBackground());
                    break;
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the app_color key triggers a change, and it recolors the back-to-events bar from
        // the activity's current app color.
        if (key.equals("app_color")) {
            updateBackToEventsColor();
        }
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause before super, so color changes made
        // while paused are not heard; onViewCreated applies the current color when the view is
        // rebuilt.
        getBaseActivity().getAppSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getBaseActivity().getAppSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
