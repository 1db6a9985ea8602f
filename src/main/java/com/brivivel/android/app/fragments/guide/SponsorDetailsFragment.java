/*
 * Supplies the shared details screen with one sponsor's data. newInstance creates the fragment
 * through SponsorDetailsFragmentBuilder. loadItemData looks up the sponsor by id in the config's
 * sponsor features, swaps in the config's copy when it finds one, and returns it with its attached
 * maps and the owning feature's id and type. Each Identifiable overload casts to Sponsor and
 * delegates to a typed getter. The two boolean overrides turn off the speaker-only and rating
 * parts of the base screen.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.List;

/**
 * Details fragment implementation for a sponsor
 */
public class SponsorDetailsFragment extends BaseDetailsFragment implements AppStageInjectable {
    /**
     * Read by the getters and getTitle; loadItemData reads its id, so it must be non-null when
     * loading starts.
     */
    Sponsor sponsor;

    @Override
    protected List getFiles(Identifiable item) {
        // Each Identifiable overload casts to Sponsor, so passing any other item type throws
        // ClassCastException.
        return getFiles((Sponsor) item);
    }

    @Override
    protected String getEmail(Identifiable item) {
        return getEmail((Sponsor) item);
    }

    @Override
    protected Identifiable getItem() {
        // The base class gets the current sponsor field, which loadItemData may already have
        // replaced with the config's copy.
        return getSponsor();
    }

    @Override
    protected String getPhone(Identifiable item) {
        return getPhone((Sponsor) item);
    }

    @Override
    protected String getWebsite(Identifiable item) {
        return getWebsite((Sponsor) item);
    }

    @Override
    protected String getProfile(Identifiable item) {
        return getProfile((Sponsor) item);
    }

    @Override
    protected String getTwitter(Identifiable item) {
        return getTwitter((Sponsor) item);
    }

    @Override
    protected String getGoogle(Identifiable item) {
        return getGoogle((Sponsor) item);
    }

    @Override
    protected String getFacebook(Identifiable item) {
        return getFacebook((Sponsor) item);
    }

    @Override
    protected String getLinkedin(Identifiable item) {
        return getLinkedin((Sponsor) item);
    }

    public static SponsorDetailsFragment newInstance(Sponsor item) {
        return new SponsorDetailsFragmentBuilder(item).build();
    }

    protected Sponsor getSponsor() {
        return sponsor;
    }

    protected List<FileItem> getFiles(Sponsor sponsor) {
        return this.sponsor.files;
    }

    protected String getEmail(Sponsor sponsor) {
        return this.sponsor.email;
    }

    protected String getPhone(Sponsor sponsor) {
        return this.sponsor.phone;
    }

    protected String getWebsite(Sponsor sponsor) {
        return sponsor.website;
    }

    protected String getProfile(Sponsor sponsor) {
        return this.sponsor.profile;
    }

    protected String getTwitter(Sponsor sponsor) {
        return this.sponsor.twitter;
    }

    protected String getGoogle(Sponsor sponsor) {
        return this.sponsor.google;
    }

    protected String getFacebook(Sponsor sponsor) {
        return this.sponsor.facebook;
    }

    protected String getLinkedin(Sponsor sponsor) {
        return this.sponsor.linkedin;
    }

    @Override
    protected ItemData<Sponsor> loadItemData(AppStageConfig config) {
        String featureId = null;
        String featureType = null;
        Sponsor item = null;

        // The labelled break stops at the first match across all features; if two features list
        // the same sponsor id, the first feature's id and type are used.
        outer:
        for (SponsorsFeature feature : config.data.getFeaturesByClass(SponsorsFeature.class)) {
            for (Sponsor sponsor : feature.sponsors) {
                if (sponsor.id.equals(this.sponsor.id)) {
                    featureId = feature.id;
                    featureType = feature.type;
                    item = sponsor;
                    break outer;
                }
            }
        }

        // With no match the existing sponsor is kept, and featureId and featureType stay null in
        // the returned data.
        if (item != null) {
            this.sponsor = item;
        }

        // Maps are looked up by the sponsor's id in the same config.
        return new ItemData<>(
            sponsor,
            Utils.findAttachedMaps(sponsor.id, config),
            featureId,
            featureType);
    }

    @Override
    protected boolean isSpeakerItem() {
        // False keeps speaker-specific behaviour of the base details screen off for sponsors.
        return false;
    }

    @Override
    protected boolean isRatingPanelEnabled() {
        // False means no rating panel is offered for sponsors.
        return false;
    }

    @Override
    public String getTitle(Context context) {
        // Shows the sponsor's company, or the generic details string when no sponsor is set.
        return sponsor != null ? sponsor.company : context.getString(R.string.details);
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
