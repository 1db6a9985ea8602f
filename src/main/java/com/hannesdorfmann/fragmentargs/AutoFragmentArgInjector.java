/*
 * Hands a fragment instance to the FragmentArgs builder generated for its class, and that builder
 * injects the fragment's arguments into its fields. inject compares the target's canonical class
 * name against each known fragment class in turn. On a match it calls that builder's static
 * injectArguments and returns at once. No state is kept between calls, and a target whose class is
 * not listed falls through every check untouched.
 */
package com.hannesdorfmann.fragmentargs;

import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.ChatFragmentBuilder;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventCardFragmentBuilder;
import com.brivivel.android.app.fragments.LikesListFragment;
import com.brivivel.android.app.fragments.LikesListFragmentBuilder;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.LoginFragmentBuilder;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.PostDetailsFragmentBuilder;
import com.brivivel.android.app.fragments.RatingFragment;
import com.brivivel.android.app.fragments.RatingFragmentBuilder;
import com.brivivel.android.app.fragments.bookmarks.FeatureBookmarksFragment;
import com.brivivel.android.app.fragments.bookmarks.FeatureBookmarksFragmentBuilder;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragmentBuilder;
import com.brivivel.android.app.fragments.guide.InteractiveMapFeatureFragment;
import com.brivivel.android.app.fragments.guide.InteractiveMapFeatureFragmentBuilder;
import com.brivivel.android.app.fragments.guide.InteractiveMapFragment;
import com.brivivel.android.app.fragments.guide.InteractiveMapFragmentBuilder;
import com.brivivel.android.app.fragments.guide.MapFiltersFragment;
import com.brivivel.android.app.fragments.guide.MapFiltersFragmentBuilder;
import com.brivivel.android.app.fragments.guide.MapFragment;
import com.brivivel.android.app.fragments.guide.MapFragmentBuilder;
import com.brivivel.android.app.fragments.guide.MapListFragment;
import com.brivivel.android.app.fragments.guide.MapListFragmentBuilder;
import com.brivivel.android.app.fragments.guide.PagerFragment;
import com.brivivel.android.app.fragments.guide.PagerFragmentBuilder;
import com.brivivel.android.app.fragments.guide.PlaceFragment;
import com.brivivel.android.app.fragments.guide.PlaceFragmentBuilder;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragmentBuilder;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragmentBuilder;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilterFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilterFragmentBuilder;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilteredListFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilteredListFragmentBuilder;
import com.brivivel.android.app.fragments.guide.filter.MapsFilteredListFragment;
import com.brivivel.android.app.fragments.guide.filter.MapsFilteredListFragmentBuilder;
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilteredListFragment;
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilteredListFragmentBuilder;
import com.brivivel.android.app.fragments.guide.filter.ScheduleFiltersFragment;
import com.brivivel.android.app.fragments.guide.filter.ScheduleFiltersFragmentBuilder;
import com.brivivel.android.app.fragments.maps.MapFeatureFragment;
import com.brivivel.android.app.fragments.maps.MapFeatureFragmentBuilder;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep2Fragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep2FragmentBuilder;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.profile.SignupFragmentBuilder;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.fragments.schedule.DayFragment;
import com.brivivel.android.app.fragments.schedule.DayFragmentBuilder;
import com.brivivel.android.app.fragments.schedule.MyScheduleFragment;
import com.brivivel.android.app.fragments.schedule.MyScheduleFragmentBuilder;
import com.brivivel.android.app.fragments.schedule.SchedulePagerFragment;
import com.brivivel.android.app.fragments.schedule.SchedulePagerFragmentBuilder;
import com.brivivel.android.app.fragments.schedule.SessionFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragmentBuilder;
import com.brivivel.android.app.fragments.schedule.SessionPollsFragment;
import com.brivivel.android.app.fragments.schedule.SessionPollsFragmentBuilder;
import com.brivivel.android.app.fragments.settings.GeneralSettingsFragment;
import com.brivivel.android.app.fragments.settings.GeneralSettingsFragmentBuilder;

/**
 * Holds no fields, so a single instance can serve any number of inject calls.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

  @Override public void inject(Object target) {

    // A null target throws here. For a top-level class the canonical name equals getName, so each
    // check is an exact class match. A subclass of a listed fragment has its own name and matches
    // nothing. An anonymous or local class has a null canonical name, which no equals check here
    // matches.
    String classname = target.getClass().getCanonicalName();

    // Every class compared here is distinct, so at most one branch runs and the order of the
    // checks does not change the result.
    if (ScheduleFilteredListFragment.class.getName().equals(classname)) {
      // The name check has already matched the target's own class, so this cast holds.
      ScheduleFilteredListFragmentBuilder.injectArguments((ScheduleFilteredListFragment) target);
      // Returning at once stops the later checks from running after a match.
      return;
    }

    // A fragment class with no branch here still compiles, but this method never injects its
    // arguments.
    if (EventCardFragment.class.getName().equals(classname)) {
      EventCardFragmentBuilder.injectArguments((EventCardFragment) target);
      return;
    }

    if (MyScheduleFragment.class.getName().equals(classname)) {
      MyScheduleFragmentBuilder.injectArguments((MyScheduleFragment) target);
      return;
    }

    if (MapFiltersFragment.class.getName().equals(classname)) {
      MapFiltersFragmentBuilder.injectArguments((MapFiltersFragment) target);
      return;
    }

    if (DayFragment.class.getName().equals(classname)) {
      DayFragmentBuilder.injectArguments((DayFragment) target);
      return;
    }

    if (SessionPollsFragment.class.getName().equals(classname)) {
      SessionPollsFragmentBuilder.injectArguments((SessionPollsFragment) target);
      return;
    }

    if (GeneralSettingsFragment.class.getName().equals(classname)) {
      GeneralSettingsFragmentBuilder.injectArguments((GeneralSettingsFragment) target);
      return;
    }

    if (FeatureBookmarksFragment.class.getName().equals(classname)) {
      FeatureBookmarksFragmentBuilder.injectArguments((FeatureBookmarksFragment) target);
      return;
    }

    if (MapFeatureFragment.class.getName().equals(classname)) {
      MapFeatureFragmentBuilder.injectArguments((MapFeatureFragment) target);
      return;
    }

    if (LoginFragment.class.getName().equals(classname)) {
      LoginFragmentBuilder.injectArguments((LoginFragment) target);
      return;
    }

    if (SpeakerDetailsFragment.class.getName().equals(classname)) {
      SpeakerDetailsFragmentBuilder.injectArguments((SpeakerDetailsFragment) target);
      return;
    }

    if (ScheduleFiltersFragment.class.getName().equals(classname)) {
      ScheduleFiltersFragmentBuilder.injectArguments((ScheduleFiltersFragment) target);
      return;
    }

    if (AttendeeProfileFragment.class.getName().equals(classname)) {
      AttendeeProfileFragmentBuilder.injectArguments((AttendeeProfileFragment) target);
      return;
    }

    if (RatingFragment.class.getName().equals(classname)) {
      RatingFragmentBuilder.injectArguments((RatingFragment) target);
      return;
    }

    if (MapListFragment.class.getName().equals(classname)) {
      MapListFragmentBuilder.injectArguments((MapListFragment) target);
      return;
    }

    if (AttendeeFilterFragment.class.getName().equals(classname)) {
      AttendeeFilterFragmentBuilder.injectArguments((AttendeeFilterFragment) target);
      return;
    }

    if (PostDetailsFragment.class.getName().equals(classname)) {
      PostDetailsFragmentBuilder.injectArguments((PostDetailsFragment) target);
      return;
    }

    if (SponsorDetailsFragment.class.getName().equals(classname)) {
      SponsorDetailsFragmentBuilder.injectArguments((SponsorDetailsFragment) target);
      return;
    }

    if (SessionFragment.class.getName().equals(classname)) {
      SessionFragmentBuilder.injectArguments((SessionFragment) target);
      return;
    }

    if (InteractiveMapFragment.class.getName().equals(classname)) {
      InteractiveMapFragmentBuilder.injectArguments((InteractiveMapFragment) target);
      return;
    }

    if (SchedulePagerFragment.class.getName().equals(classname)) {
      SchedulePagerFragmentBuilder.injectArguments((SchedulePagerFragment) target);
      return;
    }

    if (PlaceFragment.class.getName().equals(classname)) {
      PlaceFragmentBuilder.injectArguments((PlaceFragment) target);
      return;
    }

    if (ResetPasswordStep2Fragment.class.getName().equals(classname)) {
      ResetPasswordStep2FragmentBuilder.injectArguments((ResetPasswordStep2Fragment) target);
      return;
    }

    if (MapsFilteredListFragment.class.getName().equals(classname)) {
      MapsFilteredListFragmentBuilder.injectArguments((MapsFilteredListFragment) target);
      return;
    }

    if (MapFragment.class.getName().equals(classname)) {
      MapFragmentBuilder.injectArguments((MapFragment) target);
      return;
    }

    if (ExhibitorDetailsFragment.class.getName().equals(classname)) {
      ExhibitorDetailsFragmentBuilder.injectArguments((ExhibitorDetailsFragment) target);
      return;
    }

    if (PagerFragment.class.getName().equals(classname)) {
      PagerFragmentBuilder.injectArguments((PagerFragment) target);
      return;
    }

    if (InteractiveMapFeatureFragment.class.getName().equals(classname)) {
      InteractiveMapFeatureFragmentBuilder.injectArguments((InteractiveMapFeatureFragment) target);
      return;
    }

    if (SignupFragment.class.getName().equals(classname)) {
      SignupFragmentBuilder.injectArguments((SignupFragment) target);
      return;
    }

    if (ChatFragment.class.getName().equals(classname)) {
      ChatFragmentBuilder.injectArguments((ChatFragment) target);
      return;
    }

    if (LikesListFragment.class.getName().equals(classname)) {
      LikesListFragmentBuilder.injectArguments((LikesListFragment) target);
      return;
    }

    // This is the last check; if it also fails, inject returns without injecting anything and
    // without reporting an error.
    if (AttendeeFilteredListFragment.class.getName().equals(classname)) {
      AttendeeFilteredListFragmentBuilder.injectArguments((AttendeeFilteredListFragment) target);
      return;
    }

  }
}
