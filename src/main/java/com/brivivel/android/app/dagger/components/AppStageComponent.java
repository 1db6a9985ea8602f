/*
 * Declares the Dagger graph built for one app stage, scoped by AppStageScope so each scoped
 * binding exists once per component instance and is shared by every target injected through it.
 * Its own values come from AppStageModule, which holds the app id and the nullable event id.
 * Context, the application preferences, the ObjectMapper and the OkHttpClient come from
 * SystemComponent, and only bindings that component exposes are reachable here. Each inject
 * overload fills the @Inject members of its argument's declared type. The two default methods
 * forward speaker and sponsor details to generic-typed injectors, and three provision methods hand
 * out objects to code holding the component.
 */
package com.brivivel.android.app.dagger.components;

import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.FullScreenActivity;
import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.activities.LogoutActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.SplashActivity;
import com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter;
import com.brivivel.android.app.dagger.AppStageModule;
import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.fragments.AdsGalleryFragment;
import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventCodeFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LikesListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.MentionsFragment;
import com.brivivel.android.app.fragments.PhotoDetailsFragment;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.RatingFragment;
import com.brivivel.android.app.fragments.RequestADemoFragment;
import com.brivivel.android.app.fragments.SocialButtonsFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.WebViewFeatureFragment;
import com.brivivel.android.app.fragments.bookmarks.BookmarkByEventFragment;
import com.brivivel.android.app.fragments.bookmarks.FeatureBookmarksFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.fragments.create_post.SendMessageFragment;
import com.brivivel.android.app.fragments.eventbrite.BarcodeScannerFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.guide.AboutListFragment;
import com.brivivel.android.app.fragments.guide.BaseDetailsFragment;
import com.brivivel.android.app.fragments.guide.ExhibitMapQueryFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorsFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardGridFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardListFragment;
import com.brivivel.android.app.fragments.guide.InteractiveMapFragment;
import com.brivivel.android.app.fragments.guide.MapListFragment;
import com.brivivel.android.app.fragments.guide.NewsQueryFragment;
import com.brivivel.android.app.fragments.guide.PlaceFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.fragments.guide.SpeakersFragment;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.fragments.guide.SponsorsFragment;
import com.brivivel.android.app.fragments.guide.TwitterQueryFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilterFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilteredListFragment;
import com.brivivel.android.app.fragments.guide.filter.MapsFilteredListFragment;
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilteredListFragment;
import com.brivivel.android.app.fragments.note.AddTagFragment;
import com.brivivel.android.app.fragments.note.NewNoteFragment;
import com.brivivel.android.app.fragments.note.ViewNoteFragment;
import com.brivivel.android.app.fragments.profile.AddEmailFragment;
import com.brivivel.android.app.fragments.profile.ChangeEmailFragment;
import com.brivivel.android.app.fragments.profile.ChangePasswordFragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep2Fragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.fragments.profiles.ProfileContactsFragment;
import com.brivivel.android.app.fragments.profiles.ProfileInformationFragment;
import com.brivivel.android.app.fragments.profiles.ProfileTagsFragment;
import com.brivivel.android.app.fragments.schedule.DayFragment;
import com.brivivel.android.app.fragments.schedule.MyScheduleFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragment;
import com.brivivel.android.app.fragments.schedule.SessionPollsFragment;
import com.brivivel.android.app.fragments.settings.BadgePanelFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettingsFragment;
import com.brivivel.android.app.fragments.settings.GeneralSettingsFragment;
import com.brivivel.android.app.fragments.settings.NotificationSettingsFragment;
import com.brivivel.android.app.fragments.settings.SocialPanelFragment;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.fragments.slidingmenu.NotificationCenterFragment;
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;
import com.brivivel.android.app.gcm.GcmIntentService;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.widget.controller.SessionReminderController;

import dagger.Component;

/**
 * The graph of one app stage (an app, or one of its events). Every screen, service and helper
 * that calls inject(this) is listed here.
 */
@AppStageScope
@Component(dependencies = SystemComponent.class, modules = AppStageModule.class)
public interface AppStageComponent {

    void inject(AboutListFragment aboutListFragment);

    void inject(AddEmailFragment addEmailFragment);

    void inject(AddTagFragment addTagFragment);

    void inject(AdsGalleryFragment adsGalleryFragment);

    void inject(AttendeeFilterFragment attendeeFilterFragment);

    void inject(AttendeeFilteredListFragment attendeeFilteredListFragment);

    void inject(AttendeeFragment attendeeFragment);

    void inject(AttendeeProfileFragment attendeeProfileFragment);

    void inject(BadgePanelFragment badgePanelFragment);

    void inject(BarcodeScannerFragment barcodeScannerFragment);

    void inject(BaseSocialContentAdapter baseSocialContentAdapter);

    void inject(BookmarkByEventFragment bookmarkByEventFragment);

    void inject(ChangeEmailFragment changeEmailFragment);

    void inject(ChangePasswordFragment changePasswordFragment);

    void inject(ChatFragment chatFragment);

    void inject(DayFragment dayFragment);

    /**
     * Activities and fragments injected from one component instance share each AppStageScope
     * binding, for example a single AppMetadataHelper and a single stage SharedPreferences file. A
     * second component built for another event yields separate instances.
     */
    void inject(DetailsActivity detailsActivity);

    void inject(EditMessageFragment editMessageFragment);

    void inject(EventBadgeSettingsFragment eventBadgeSettingsFragment);

    void inject(EventCardFragment eventCardFragment);

    void inject(EventCodeFragment eventCodeFragment);

    void inject(EventbriteLoginFragment eventbriteLoginFragment);

    void inject(EventsListFragment eventsListFragment);

    void inject(ExhibitMapQueryFragment exhibitMapQueryFragment);

    void inject(ExhibitorDetailsFragment exhibitorDetailsFragment);

    void inject(ExhibitorsFragment exhibitorsFragment);

    void inject(FeatureBookmarksFragment featureBookmarksFragment);

    void inject(FullScreenActivity fullScreenActivity);

    void inject(GcmIntentService gcmIntentService);

    void inject(GeneralSettingsFragment generalSettingsFragment);

    void inject(GuideActivity guideActivity);

    void inject(GuideDashboardFragment guideDashboardFragment);

    void inject(GuideDashboardGridFragment guideDashboardGridFragment);

    void inject(GuideDashboardListFragment guideDashboardListFragment);

    void inject(InteractiveMapFragment interactiveMapFragment);

    void inject(LeftMenuFragment leftMenuFragment);

    void inject(LikesListFragment likesListFragment);

    void inject(LoginFragment loginFragment);

    /**
     * The stage preferences it can receive are named from both ids. For example, app id "a1" with
     * a null event id gives "storate_a1_null". Those preferences belong only to the stage this
     * component was built for.
     */
    void inject(LogoutActivity logoutActivity);

    void inject(MainActivity mainActivity);

    void inject(MapListFragment mapListFragment);

    void inject(MapsFilteredListFragment mapsFilteredListFragment);

    void inject(MentionsFragment mentionsFragment);

    void inject(ModalActivity modalActivity);

    void inject(ModalEventActivity modalEventActivity);

    void inject(MyScheduleFragment myScheduleFragment);

    void inject(NewNoteFragment newNoteFragment);

    void inject(NewsQueryFragment newsQueryFragment);

    void inject(NotificationCenterFragment notificationCenterFragment);

    void inject(NotificationSettingsFragment notificationSettingsFragment);

    void inject(PhotoDetailsFragment photoDetailsFragment);

    void inject(PlaceFragment placeFragment);

    void inject(PostDetailsFragment postDetailsFragment);

    void inject(ProfileContactsFragment profileContactsFragment);

    void inject(ProfileInformationFragment profileInformationFragment);

    void inject(ProfileTagsFragment profileTagsFragment);

    void inject(RatingFragment ratingFragment);

    void inject(RequestADemoFragment requestADemoFragment);

    void inject(ResetPasswordStep1Fragment resetPasswordStep1Fragment);

    void inject(ResetPasswordStep2Fragment resetPasswordStep2Fragment);

    void inject(ScheduleFilteredListFragment scheduleFilteredListFragment);

    void inject(SearchFragment searchFragment);

    void inject(SendMessageFragment sendMessageFragment);

    void inject(SessionFragment sessionFragment);

    void inject(SessionPollsFragment sessionPollsFragment);

    void inject(SignupFragment signupFragment);

    void inject(SocialButtonsFragment socialButtonsFragment);

    void inject(SocialPanelFragment socialPanelFragment);

    // Speaker and sponsor details extend the raw BaseDetailsFragment, which Dagger cannot
    // members-inject; they are injected as the details of their item type.
    default void inject(SpeakerDetailsFragment speakerDetailsFragment) {
        // Calls the generic method, so the Dagger-generated code fills every @Inject member
        // declared in BaseDetailsFragment and its supertypes. Members declared in
        // SpeakerDetailsFragment itself are not visited by that injector.
        injectSpeakerDetails(speakerDetailsFragment);
    }

    void injectSpeakerDetails(BaseDetailsFragment<Speaker> speakerDetailsFragment);

    void inject(SpeakersFragment speakersFragment);

    void inject(SplashActivity splashActivity);

    default void inject(SponsorDetailsFragment sponsorDetailsFragment) {
        // Does the same forwarding as for speakers, with Sponsor as the type argument. A caller
        // holding only a BaseDetailsFragment<Sponsor> reference can call injectSponsorDetails
        // directly with the same effect.
        injectSponsorDetails(sponsorDetailsFragment);
    }

    /**
     * This needs its own name rather than another inject overload. BaseDetailsFragment<Speaker>
     * and BaseDetailsFragment<Sponsor> erase to the same parameter type, so two inject overloads
     * on them would clash.
     */
    void injectSponsorDetails(BaseDetailsFragment<Sponsor> sponsorDetailsFragment);

    void inject(SponsorsFragment sponsorsFragment);

    void inject(TimeLineFragment timeLineFragment);

    void inject(TwitterQueryFragment twitterQueryFragment);

    void inject(ViewNoteFragment viewNoteFragment);

    void inject(WebViewFeatureFragment webViewFeatureFragment);

    /**
     * Provision methods return an object from this graph to code that holds the component but is
     * not itself an inject target. Repeated calls return one instance only if the binding is
     * scoped to AppStageScope.
     */
    HoustonProvider getHoustonProvider();

    /**
     * Exposed the same way. Its dependencies must be met by AppStageModule, by
     * constructor-injected classes, or by the four bindings SystemComponent exposes, or the graph
     * fails to compile.
     */
    ReactiveDataFacade getReactiveDataFacade();

    /**
     * Likewise exposed for callers outside the inject list. A controller obtained here belongs to
     * the stage this component was built for.
     */
    SessionReminderController getSessionReminderController();
}
