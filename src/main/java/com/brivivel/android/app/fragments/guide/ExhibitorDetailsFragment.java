/*
 * Shows the details of one exhibitor through the shared details base class, not treated as a
 * speaker item and with the rating panel disabled. loadItemData looks up the exhibitor by id
 * across all exhibitor features of the config. It replaces the held exhibitor with the matching
 * entry when one exists, then returns it with its attached maps and the owning feature's id and
 * type. The contact and file getters read from the held exhibitor field.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.List;

public class ExhibitorDetailsFragment extends BaseDetailsFragment<Exhibitor> implements AppStageInjectable {

    Exhibitor exhibitor;

    @Override
    public void injectMembers(AppStageComponent injector) {
        injector.inject(this);
    }

    @Override
    protected Exhibitor getItem() {
        return exhibitor;
    }

    @Override
    protected List<FileItem> getFiles(Exhibitor exhibitor) {
        return this.exhibitor.files;
    }

    @Override
    protected String getEmail(Exhibitor exhibitor) {
        return this.exhibitor.email;
    }

    @Override
    protected String getPhone(Exhibitor exhibitor) {
        return this.exhibitor.phone;
    }

    @Override
    protected String getWebsite(Exhibitor exhibitor) {
        return this.exhibitor.website;
    }

    @Override
    protected String getTwitter(Exhibitor exhibitor) {
        return this.exhibitor.twitter;
    }

    @Override
    protected String getGoogle(Exhibitor exhibitor) {
        return this.exhibitor.google;
    }

    @Override
    protected String getFacebook(Exhibitor exhibitor) {
        return this.exhibitor.facebook;
    }

    @Override
    protected String getLinkedin(Exhibitor exhibitor) {
        return this.exhibitor.linkedin;
    }

    @Override
    protected String getProfile(Exhibitor exhibitor) {
        return this.exhibitor.profile;
    }

    @Override
    protected ItemData<Exhibitor> loadItemData(AppStageConfig config) {
        String featureType = null;
        String featureId = null;

        Exhibitor exhibitor = null;
        // The labeled break leaves both loops at the first match, so if an id repeats across
        // features, the first one reached wins.
        outer:
        // find exhibitor with current id and it's feature
        for (ExhibitorsFeature feature : config.data.getFeaturesByClass(ExhibitorsFeature.class)) {
            for (Exhibitor it : feature.exhibitors) {
                // this.exhibitor must already be set, since its id drives the search.
                if (it.id.equals(this.exhibitor.id)) {
                    exhibitor = it;
                    featureId = feature.id;
                    featureType = feature.type;
                    break outer;
                }
            }
        }
        // When no feature holds the id, the held exhibitor is kept and the feature id and type
        // stay null.
        if (exhibitor != null) {
            this.exhibitor = exhibitor;
        }

        return new ItemData<>(this.exhibitor, Utils.findAttachedMaps(this.exhibitor.id, config), featureId, featureType);
    }

    @Override
    protected boolean isSpeakerItem() {
        return false;
    }

    @Override
    protected boolean isRatingPanelEnabled() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        // Before an exhibitor is set, the title falls back to the generic details string.
        return exhibitor != null? exhibitor.company : context.getString(R.string.details);
    }

    public static ExhibitorDetailsFragment newInstance(Exhibitor exhibitor) {
        return new ExhibitorDetailsFragmentBuilder(exhibitor).build();
    }

}
