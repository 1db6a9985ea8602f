/*
 * Holds exhibitors as items that can be bookmarked and tagged in notes, plus groups for category
 * sections. postParseValidate makes sure the list exists and stamps each exhibitor with this
 * feature's id. getItems and getBookmarkableItems return the same list, while getTaggableItems
 * returns a fresh copy typed as Taggable.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.HasTaggableItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibiting companies. sorting is "company" or "category" (categories gives the sections).
 */
public class ExhibitorsFeature extends Feature implements BookmarkableFeature<Exhibitor>,
                                                          HasItems<Exhibitor>,
                                                          HasTaggableItems {

    public List<Exhibitor> exhibitors = new ArrayList<>();

    public List<Group> categories;

    @Override
    public void postParseValidate() {
        super.postParseValidate();
        if (exhibitors == null) {
            exhibitors = new ArrayList<>();
        }
        // Runs after id is parsed, so each item records which feature it belongs to.
        for (Exhibitor exhibitor : exhibitors) {
            exhibitor.featureId = id;
        }
    }

    @Override
    public List<Exhibitor> getItems() {
        return exhibitors;
    }

    @Override
    public List<Exhibitor> getBookmarkableItems() {
        return exhibitors;
    }

    @Override
    public List<Taggable> getTaggableItems() {
        // A new list is needed because List<Exhibitor> can't be returned as List<Taggable>, and
        // changes to it don't reach exhibitors.
        return new ArrayList<Taggable>(exhibitors);
    }
}
