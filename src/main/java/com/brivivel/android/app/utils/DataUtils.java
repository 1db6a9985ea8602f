/*
 * Groups lists of sponsors, speakers, exhibitors and event cards into display sections, and maps
 * location group names to map pin drawables. Each grouping method returns a SortedData whose
 * groups list gives section order and whose data map holds each section's items. The three guide
 * methods share one shape: group by the upper-cased first letter of a text field, by configured
 * levels, groups or categories ordered with PriorityComparator, or else put everything into one
 * "MANUAL" section in input order, then drop empty sections. sortEvents instead buckets upcoming
 * events by start month in date order and appends past events as a final section.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.providers.ReactiveDataFacade.EventCardTuple;
import com.brivivel.confj9jxmu.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

public class DataUtils {
    /**
     * Name of the single section used when items keep the order they arrived in; the methods below
     * spell the same value as a literal.
     */
    public static final String MANUAL = "MANUAL";

    /**
     * Sorting value "company" or "website" groups by first letter, "level" by the feature's
     * levels, and any other value yields one MANUAL section; feature.sorting must be non-null,
     * since a switch on a null String throws.
     */
    public static SortedData<Sponsor> sortSponsors(Context ctx, List<Sponsor> unSorted, SponsorsFeature feature) {

        SortedData<Sponsor> sortedData = new SortedData<>();

        switch(feature.sorting) {
            case "company":
                sortedData.groups = new ArrayList<>();
                sortedData.data = new HashMap<>();
                for(Sponsor s : unSorted) {
                    String groupName;

                    // Sponsors without a company go to "<None>", which after the sort below falls
                    // after digit sections and before letter sections, because '<' lies between
                    // '9' and 'A'.
                    if(TextUtils.isEmpty(s.company)) {
                        groupName = "<None>";
                    } else {
                        // First character only, upper-cased in the default locale, so "acme" and
                        // "Apex" both land in "A".
                        groupName = ("" + s.company.charAt(0)).toUpperCase();
                    }

                    // The name and its list are added together, so the next line always finds a
                    // list to add to.
                    if(!sortedData.groups.contains(groupName)) {
                        sortedData.groups.add(groupName);
                        sortedData.data.put(groupName, new ArrayList<Sponsor>());
                    }

                    sortedData.data.get(groupName).add(s);
                }
                Collections.sort(sortedData.groups);
                break;
            case "website":
                sortedData.groups = new ArrayList<>();
                sortedData.data = new HashMap<>();
                for(Sponsor s : unSorted) {
                    String groupName;

                    if(TextUtils.isEmpty(s.website)) {
                        groupName = "<None>";
                    } else {
                        groupName = ("" + s.website.charAt(0)).toUpperCase();
                    }

                    if(!sortedData.groups.contains(groupName)) {
                        sortedData.groups.add(groupName);
                        sortedData.data.put(groupName, new ArrayList<Sponsor>());
                    }

                    sortedData.data.get(groupName).add(s);
                }
                break;
            case "level":
                sortedData.groups = new ArrayList<>();
                sortedData.data = new HashMap<>();
                // Without configured levels every sponsor stays in one MANUAL section in input
                // order, holding the list that was passed in.
                if(feature.levels == null || feature.levels.isEmpty()) {
                    sortedData.groups.add("MANUAL");
                    sortedData.data.put("MANUAL", unSorted);
                } else {
                    List<SponsorsFeature.Level> levels = feature.levels;
                    // Sorts feature.levels in place, since levels is that same list, so the
                    // feature's own order changes too.
                    Collections.sort(levels, new PriorityComparator());
                    for (SponsorsFeature.Level l : levels) {
                        sortedData.groups.add(l.name);

                        sortedData.data.put(l.name, new ArrayList<Sponsor>());

                        // A sponsor joins every level whose id its level list contains, so it can
                        // appear in several sections.
                        for (Sponsor s : unSorted) {
                            if (s.getLevels() != null && s.getLevels().contains(l.id)) {
                                sortedData.data.get(l.name).add(s);
                            }
                        }
                    }
                    // Added after all levels, so the uncategorized section is always last when it
                    // is kept.
                    sortedData.groups.add(ctx.getString(R.string.uncategorized));
                    sortedData.data.put(ctx.getString(R.string.uncategorized), new ArrayList<Sponsor>());
                    for (Sponsor s : unSorted) {
                        // Only sponsors with no level list, an empty one, or a null first entry
                        // count as uncategorized.
                        if(s.getLevels() == null || s.getLevels().isEmpty() || s.getLevels().get(0) == null) {
                            sortedData.data.get(ctx.getString(R.string.uncategorized)).add(s);
                        }
                    }
                }
                break;
            default:
                sortedData.groups = new ArrayList<>();
                sortedData.groups.add("MANUAL");
                sortedData.data = new HashMap<>();
                sortedData.data.put("MANUAL", unSorted);
        }



        // Loops over a copy because removing from the list being iterated would throw
        // ConcurrentModificationException; empty sections are dropped, so an empty input list
        // yields no sections at all.
        for(String s : new ArrayList<>(sortedData.groups)) {
            if(sortedData.data.get(s).isEmpty()) {
                sortedData.data.remove(s);
                sortedData.groups.remove(s);
            }
        }

        return sortedData;
    }

    /**
     * Same scheme as sortSponsors for "firstName", "lastName" and "group"; speakers missing the
     * chosen name go to the "" section, which sorts ahead of every other section.
     */
    public static SortedData<Speaker> groupSpeakers(Context ctx, List<Speaker> unSorted, SpeakersFeature feature) {

        SortedData<Speaker> sortedData = new SortedData<>();

        switch (feature.sorting) {
            case "firstName":
                sortedData.groups = new ArrayList<>();
                sortedData.data = new HashMap<>();

                for (Speaker s : unSorted) {
                    String groupName;

                    if (TextUtils.isEmpty(s.firstName)) {
                        groupName = "";
                    } else {
                        groupName = ("" + s.firstName.charAt(0)).toUpperCase();
                    }

                    if (!sortedData.groups.contains(groupName)) {
                        sortedData.groups.add(groupName);
                        sortedData.data.put(groupName, new ArrayList<Speaker>());
                    }

                    sortedData.data.get(groupName).add(s);
                }
                Collections.sort(sortedData.groups);
                break;
            case "lastName":
                sortedData.groups = new ArrayList<>();
                sortedData.data = new HashMap<>();

                for (Speaker s : unSorted) {
                    String groupName;

                    if (TextUtils.isEmpty(s.lastName)) {
                        groupName = "";
                    } else {
                        groupName = ("" + s.lastName.charAt(0)).toUpperCase();
                    }

                    if (!sortedData.groups.contains(groupName)) {
                        sortedData.groups.add(groupName);
                        sortedData.data.put(groupName, new ArrayList<Speaker>());
                    }

                    sortedData.data.get(groupName).add(s);
                }
                Collections.sort(sortedData.groups);
                break;
            case "group":
                sortedData.groups = new ArrayList<>();
                sortedData.data = new HashMap<>();

                if (feature.groups == null || feature.groups.isEmpty()) {
                    sortedData.groups.add("MANUAL");
                    sortedData.data.put("MANUAL", unSorted);
                } else {
                    List<com.brivivel.android.app.model.features.items.Group> groups = feature.groups;
                    Collections.sort(groups, new PriorityComparator());
                    for (com.brivivel.android.app.model.features.items.Group g : groups) {
                        sortedData.groups.add(g.name);

                        sortedData.data.put(g.name, new ArrayList<Speaker>());

                        for (Speaker s : unSorted) {
                            // Membership is tested by group id against the speaker's group list,
                            // while the section is labelled with the group's name.
                            if (s.getGroup() != null && s.getGroup().contains(g.id)) {
                                sortedData.data.get(g.name).add(s);
                            }
                        }
                    }
                    sortedData.groups.add(ctx.getString(R.string.uncategorized));
                    sortedData.data.put(ctx.getString(R.string.uncategorized), new ArrayList<Speaker>());
                    for (Speaker s : unSorted) {
                        if(s.getGroup() == null || s.getGroup().isEmpty() || s.getGroup().get(0) == null) {
                            sortedData.data.get(ctx.getString(R.string.uncategorized)).add(s);
                        }
                    }
                }
                break;
            default:
                sortedData.groups = new ArrayList<>();
                sortedData.groups.add("MANUAL");
                sortedData.data = new HashMap<>();
                sortedData.data.put("MANUAL", unSorted);
        }

        for (String s : new ArrayList<>(sortedData.groups)) {
            if (sortedData.data.get(s).isEmpty()) {
                sortedData.data.remove(s);
                sortedData.groups.remove(s);
            }
        }

        return sortedData;
    }

    /**
     * Same scheme with "company" and "category"; exhibitors without a company fall into the ""
     * section, which sorts first.
     */
    public static SortedData<Exhibitor> sortExhibitors(Context ctx, List<Exhibitor> unSorted, ExhibitorsFeature feature) {

        SortedData<Exhibitor> sortedData = new SortedData<>();

        switch (feature.sorting) {
            case "company":
                sortedData.groups = new ArrayList<>();
                sortedData.data = new HashMap<>();

                for (Exhibitor s : unSorted) {
                    String groupName;

                    if (TextUtils.isEmpty(s.company)) {
                        groupName = "";
                    } else {
                        groupName = ("" + s.company.charAt(0)).toUpperCase();
                    }

                    if (!sortedData.groups.contains(groupName)) {
                        sortedData.groups.add(groupName);
                        sortedData.data.put(groupName, new ArrayList<Exhibitor>());
                    }

                    sortedData.data.get(groupName).add(s);
                }
                Collections.sort(sortedData.groups);
                break;
            case "category":
                sortedData.groups = new ArrayList<>();
                sortedData.data = new HashMap<>();

                if (feature.categories == null || feature.categories.isEmpty()) {
                    sortedData.groups.add("MANUAL");
                    sortedData.data.put("MANUAL", unSorted);
                } else {
                    List<Group> groups = feature.categories;
                    Collections.sort(groups, new PriorityComparator());
                    for (Group g : groups) {
                        sortedData.groups.add(g.name);

                        sortedData.data.put(g.name, new ArrayList<Exhibitor>());

                        for (Exhibitor s : unSorted) {
                            if (s.getCategories() != null && s.getCategories().contains(g.id)) {
                                sortedData.data.get(g.name).add(s);
                            }
                        }
                    }
                    sortedData.groups.add(ctx.getString(R.string.uncategorized));
                    sortedData.data.put(ctx.getString(R.string.uncategorized), new ArrayList<Exhibitor>());
                    for (Exhibitor s : unSorted) {
                        if(s.getCategories() == null || s.getCategories().isEmpty() || s.getCategories().get(0) == null) {
                            sortedData.data.get(ctx.getString(R.string.uncategorized)).add(s);
                        }
                    }
                }
                break;
            default:
                sortedData.groups = new ArrayList<>();
                sortedData.groups.add("MANUAL");
                sortedData.data = new HashMap<>();
                sortedData.data.put("MANUAL", unSorted);
        }

        for (String s : new ArrayList<>(sortedData.groups)) {
            if (sortedData.data.get(s).isEmpty()) {
                sortedData.data.remove(s);
                sortedData.groups.remove(s);
            }
        }

        return sortedData;
    }

    /**
     * Delegates on the group's name, so group must be non-null.
     */
    public static int getPinDrawableFromGroup(com.brivivel.android.app.model.features.items.Group group) {
        return getPinDrawableFromGroupName(group.name);
    }

    /**
     * Picks a pin by case-insensitive substring match on the name, checked in a fixed order where
     * the first hit wins; null, blank or unmatched names keep the venue pin.
     */
    public static int getPinDrawableFromGroupName(String groupName) {
        int result = R.drawable.map_pin_venue;

        if(!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupName.trim())) {
            String g = groupName.toLowerCase();
            // Order decides overlaps: "Hotel Bar" gives the hotel pin, "Coffee Bar" the coffee pin
            // and "Fast Food Restaurant" the restaurant pin, because earlier checks win.
            if(g.contains("hotel")) {
                result = R.drawable.map_pin_hotel;
            } else if (g.contains("venue")) {
                result = R.drawable.map_pin_venue;
            } else if (g.contains("restaurant")) {
                result = R.drawable.map_pin_restaurant;
            } else if (g.contains("food")) {
                result = R.drawable.map_pin_fast_food;
            } else if (g.contains("coffee")) {
                result = R.drawable.map_pin_coffee;
            } else if (g.contains("bar")) {
                result = R.drawable.map_pin_bar;
            } else if (g.contains("attraction")) {
                result = R.drawable.map_pin_local_attraction;
            } else if (g.contains("sights")) {
                result = R.drawable.map_pin_sights;
            } else if (g.contains("arts")) {
                result = R.drawable.map_pin_art;
            } else if (g.contains("nightlife")) {
                result = R.drawable.map_pin_night_life;
            } else if (g.contains("health and wellness")) {
                result = R.drawable.map_pin_medicine;
            } else if (g.contains("transport")) {
                result = R.drawable.map_pin_transport;
            }
        }
        return result;
    }

    /**
     * Events whose end date is before today go to a trailing past-events section; the rest are
     * grouped under a month-and-year label of their start date, with sections in date order and
     * events inside each ordered by start date, then name.
     */
    public static SortedData<EventCardTuple> sortEvents(Context ctx, List<EventCardTuple> events) {
        final String pastEventsTitle = ctx.getString(R.string.past_events);
        final LocalDate today = LocalDate.now();

        // Puts null after every real date, so undated events form the last upcoming section.
        Comparator<LocalDate> dateComparator = (l, r) -> {
                if (l == null) return 1;
                else if (r == null) return -1;
                else return l.compareTo(r);
        };

        // Labels use the full month name and the year in the default locale; only for ru_RU are
        // the month names taken from the app's months array.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        if(Locale.getDefault().equals(new Locale("ru", "RU"))) {
            DateFormatSymbols symbols = new DateFormatSymbols();
            symbols.setMonths(ctx.getResources().getStringArray(R.array.months));
            sdf.setDateFormatSymbols(symbols);
        }
        SortedData<EventCardTuple> sorted = new SortedData<>();
        // Maps a start date from each label to that label; being a TreeMap, iterating it later
        // yields the labels in date order.
        Map<LocalDate, String> keys = new TreeMap<>(dateComparator);
        sorted.groups = new ArrayList<>();
        sorted.data = new HashMap<>();
        ArrayList<EventCardTuple> pastEvents = new ArrayList<>();

        for(EventCardTuple e : events) {
            // An event with no end date is never treated as past.
            if(e.second.endDate != null && today.isAfter(e.second.endDate)) {
                pastEvents.add(e);
            } else {

                // Undated events share the "" section.
                String key = "";
                if(e.second.startDate != null) {
                    key = sdf.format(DateTimeUtils.toDate(e.second.startDate.atStartOfDay(ZoneId.systemDefault()).toInstant()));
                }

                if(!sorted.groups.contains(key)) {
                    sorted.groups.add(key);
                    sorted.data.put(key, new ArrayList<EventCardTuple>());

                    // Only the first event of a label records its date; all dates under one label
                    // fall in the same month, so any of them places the month correctly.
                    keys.put(e.second.startDate, key);
                }

                sorted.data.get(key).add(e);
            }
        }

        for(String s : new ArrayList<>(sorted.groups)) {
            if(sorted.data.get(s).isEmpty()) {
                sorted.data.remove(s);
                sorted.groups.remove(s);
            }
        }

        // groups is rebuilt from keys so section order follows date rather than arrival order;
        // data is left as it is.
        sorted.groups = new ArrayList<>();

        for(LocalDate l : keys.keySet()) {
            String key = keys.get(l);
            if(key == null) {
                key = "";
            }
            sorted.groups.add(key);
        }

        // Orders by start date with undated events last.
        Comparator<EventCardTuple> etc = (l, r) -> {
            if (l.second.startDate == null) return 1;
            else if (r.second.startDate == null) return -1;
            else return l.second.startDate.compareTo(r.second.startDate);
        };

        for(String s : sorted.groups) {
            List<EventCardTuple> sub = sorted.data.get(s);
            // Two passes: by lower-cased name, then a stable sort by start date, so events
            // starting the same day stay in name order; every event needs a non-null name.
            Collections.sort(sub, Utils.compareBy(t -> t.second.name.toLowerCase()));
            Collections.sort(sub, etc);
        }

        if (!pastEvents.isEmpty()) {
            sorted.groups.add(pastEventsTitle);
            // Past events appear newest start date first, and the reversed comparator puts undated
            // past events at the very top.
            Collections.sort(pastEvents, Collections.reverseOrder(etc));
            sorted.data.put(pastEventsTitle, pastEvents);
        }

        return sorted;
    }

    /**
     * Orders by the priority the config gives. With a feature's sorting value other than "priority",
     * items compare equal, so a stable sort keeps the order the config sent.
     */
    public static class PriorityComparator<T extends HasPriority> implements Comparator<T> {
        /**
         * True when comparing by priority; every construction in this class uses the no-argument
         * form, so here it is always true.
         */
        private final boolean byPriority;

        public PriorityComparator() {
            this("priority");
        }

        public PriorityComparator(String sorting) {
            // A null sorting value also selects priority order.
            byPriority = sorting == null || "priority".equals(sorting);
        }

        @Override
        public int compare(T lhs, T rhs) {
            // Integer.compare avoids the overflow a subtraction could hit with extreme priorities;
            // lower values sort first.
            return byPriority ? Integer.compare(lhs.getPriority(), rhs.getPriority()) : 0;
        }
    }

    /**
     * Result of the grouping methods: groups lists section titles in display order and data maps
     * each title to its items.
     */
    public static class SortedData<T> {
        public List<String> groups = new ArrayList<>();
        public Map<String, List<T>> data = new HashMap<>();
    }
}
