/*
 * Records that one advertisement is hidden, keyed by the ad id and tied to no event. The id is
 * "ads-hide:" plus the ad id, so ad "42" gives "ads-hide:42", and saving again for that ad
 * replaces the earlier record.
 */
package com.brivivel.android.app.model.briefcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The user hid an advertisement.
 */
public class AdsHideBriefcase extends Briefcase<AdsHideBriefcase.AdsHideAttrs> {

    public static final String TYPE = "ads-hide";

    public AdsHideBriefcase() {
        super(TYPE);
    }

    public AdsHideBriefcase(String adId) {
        super(TYPE, TYPE + ":" + adId, null, false, new AdsHideAttrs(adId));
    }

    @JsonIgnore
    @Override
    public String getItemId() {
        return attrs.adId;
    }

    public static class AdsHideAttrs {
        public String adId;

        public AdsHideAttrs() {
        }

        AdsHideAttrs(String adId) {
            this.adId = adId;
        }
    }
}
