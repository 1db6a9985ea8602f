/*
 * Map feature that Jackson fills with places and groups; postParseValidate then wires the two
 * lists together. Each place gets this feature's id and is sorted by priority, each group gets a
 * pin drawable, places are linked to their group by group id, and groups are ordered by name with
 * the uncategorized group last. The same places list backs both the bookmarkable and the plain
 * item views, while the taggable view is a fresh copy.
 */
package com.brivivel.android.app.model.features.guide;

import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.HasTaggableItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func2;

import timber.log.Timber;

public class MapFeature extends Feature implements BookmarkableFeature<Place>,
                                                   HasItems<Place>,
                                                   HasTaggableItems {

    public final List<Place> places;

    public final List<Group> groups;

    /**
     * Compare function for groups order
     */
    public static final Func2<Group, Group, Integer> GROUPS_SORT_FUNC
            = (group1, group2) ->
            //force the uncategorized group to the end
            group1.id.equals("id_uncategorized") ? 1 :
                    (group2.id.equals("id_uncategorized") ?
                            -1 : group1.name.compareTo(group2.name));

    /**
     * Both lists go through Utils.emptyIfNull so the loops in postParseValidate can iterate them
     * directly; sorting is kept for the priority comparator in setupPlaces.
     */
    @JsonCreator
    public MapFeature(@JsonProperty("places") List<Place> places,
                      @JsonProperty("groups") List<Group> groups,
                      @JsonProperty("sorting") String sorting) {
        this.places = Utils.emptyIfNull(places);
        this.groups = Utils.emptyIfNull(groups);
        this.sorting = sorting;
    }

    /**
     * Runs after parsing, once id and sorting are set; groups are sorted last, after setupGroups
     * has indexed them, and sorting does not affect the links already made to places.
     */
    @Override
    public void postParseValidate() {
        super.postParseValidate();
        setupPlaces();
        setupGroupIcons();
        setupGroups();
        sortGroups();
    }

    private void setupPlaces() {
        for (Place place : places) {
            place.featureId = id;
        }
        
        // The sorting mode parsed in the constructor decides how PriorityComparator orders places.
        Collections.sort(places, new DataUtils.PriorityComparator<>(sorting));
    }

    private void sortGroups() {
        // Sorts with GROUPS_SORT_FUNC, so groups Food, Bars and id_uncategorized end up as Bars,
        // Food, then the uncategorized group.
        Collections.sort(groups, GROUPS_SORT_FUNC::call);
    }

    private void setupGroupIcons() {
        for (Group group : groups) {
            group.iconId = DataUtils.getPinDrawableFromGroup(group);
        }
    }

    /**
     * Indexes groups by id, so with a duplicate id the later group wins; a place whose group id is
     * null or matches no group keeps its current group and placeholder icon.
     */
    private void setupGroups() {
        try {
            Map<String, Group> indexedGroups = new HashMap<>();
            for (Group group : groups) {
                indexedGroups.put(group.id, group);
            }

            for (Place place : places) {
                if (place.getGroupId() != null) {
                    Group group = indexedGroups.get(place.getGroupId());
                    if (group != null) {
                        place.setPlaceGroup(group);
                        // The placeholder icon is the group's name.
                        place.placeholderIcon = group.name;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so postParseValidate still goes on to
            // sortGroups.
            Timber.e(e, "can not setup groups for places");
        }
    }

    @Override
    public List<Place> getBookmarkableItems() {
        return places;
    }

    @Override
    public List<Place> getItems() {
        return places;
    }

    @Override
    public List<Taggable> getTaggableItems() {
        // A new list, so adding to or removing from the result leaves places unchanged.
        return new ArrayList<Taggable>(places);
    }
}
