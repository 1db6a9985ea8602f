/*
 * Holds sponsors as items that can be bookmarked and tagged, plus the sponsor levels.
 * postParseValidate makes sure the sponsor list exists and stamps each sponsor with this feature's
 * id. It also turns each sponsor's level ids into a comma-joined string of level names in
 * processedLevel. getItems and getBookmarkableItems share one list, while getTaggableItems returns
 * a copy.
 */
package com.brivivel.android.app.model.features.guide.list;

import android.text.TextUtils;

import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.HasTaggableItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Sponsor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sponsors. sorting is "company", "website" or "level" (levels gives the sections).
 */
public class SponsorsFeature extends Feature implements BookmarkableFeature<Sponsor>,
                                                        HasItems<Sponsor>,
                                                        HasTaggableItems {

    public List<Sponsor> sponsors = new ArrayList<>();

    public List<Level> levels;

    @Override
    public void postParseValidate() {
        super.postParseValidate();
        if (sponsors == null) {
            sponsors = new ArrayList<>();
        }

        // Maps level ids to names, and a repeated id keeps the last name.
        Map<String, String> levelNames = new HashMap<>();
        if (levels != null) {
            for (Level level : levels) {
                levelNames.put(level.id, level.name);
            }
        }

        for (Sponsor sponsor : sponsors) {
            sponsor.featureId = id;
            // The names of the sponsor's known levels, shown on rows not grouped by level.
            List<String> names = new ArrayList<>();
            if (sponsor.getLevels() != null) {
                for (String levelId : sponsor.getLevels()) {
                    String name = levelNames.get(levelId);
                    // An id missing from levels gives null and is dropped, and so is an empty
                    // name.
                    if (!TextUtils.isEmpty(name)) {
                        names.add(name);
                    }
                }
            }
            // Example: levels gold and x, with gold named Gold and x unknown, give "Gold". Two
            // known levels give "Gold, Silver", and none give an empty string.
            sponsor.processedLevel = TextUtils.join(", ", names);
        }
    }

    @Override
    public List<Sponsor> getItems() {
        return sponsors;
    }

    @Override
    public List<Sponsor> getBookmarkableItems() {
        return sponsors;
    }

    @Override
    public List<Taggable> getTaggableItems() {
        return new ArrayList<Taggable>(sponsors);
    }

    /**
     * A sponsor level, whose priority orders it through HasPriority.
     */
    public static class Level implements HasPriority {
        public String id;
        public String name;
        public int priority;

        @Override
        public int getPriority() {
            return priority;
        }
    }
}
