/*
 * Holds speakers as items that can be bookmarked and tagged in notes, plus groups for grouped
 * sections. postParseValidate makes sure the list exists and stamps each speaker with this
 * feature's id. getItems and getBookmarkableItems return the same list, while getTaggableItems
 * returns a fresh copy typed as Taggable.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.HasTaggableItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Speaker;

import java.util.ArrayList;
import java.util.List;

/**
 * People of the program. sorting is "firstName", "lastName" or "group" (groups gives the
 * sections).
 */
public class SpeakersFeature extends Feature implements BookmarkableFeature<Speaker>,
                                                        HasItems<Speaker>,
                                                        HasTaggableItems {

    public List<Speaker> speakers = new ArrayList<>();

    public List<Group> groups;

    @Override
    public void postParseValidate() {
        super.postParseValidate();
        if (speakers == null) {
            speakers = new ArrayList<>();
        }
        // Runs after id is parsed, so each speaker records which feature it belongs to.
        for (Speaker speaker : speakers) {
            speaker.featureId = id;
        }
    }

    @Override
    public List<Speaker> getItems() {
        return speakers;
    }

    @Override
    public List<Speaker> getBookmarkableItems() {
        return speakers;
    }

    @Override
    public List<Taggable> getTaggableItems() {
        // A new list is needed because List<Speaker> can't be returned as List<Taggable>, and
        // changes to it don't reach speakers.
        return new ArrayList<Taggable>(speakers);
    }
}
