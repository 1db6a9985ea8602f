/*
 * Base of every config section. Jackson reads the "type" property, keeps it in the type field, and
 * maps each listed name to its subclass. Getter auto-detection is turned off, so getPriority adds
 * no JSON property and only the fields are serialized. Once parsing is done, postParseValidate
 * gives subclasses a hook to fix up their items. priority orders features through HasPriority.
 */
package com.brivivel.android.app.model.features.base;

import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.WebViewFeature;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.guide.list.CompaniesFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.guide.list.StaffFeature;
import com.brivivel.android.app.model.features.guide.page.ExhibitMapFeature;
import com.brivivel.android.app.model.features.guide.page.InteractiveMapFeature;
import com.brivivel.android.app.model.features.guide.page.NewsFeature;
import com.brivivel.android.app.model.features.guide.page.TwitterFeature;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A section of the app config. type picks the subclass; features built on the device (the fake
 * ones) have no JSON form. sorting is how the feature's items are ordered, priority where the
 * feature itself goes.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true)
@JsonSubTypes({
        // Each name here must equal the type string in the config JSON for Jackson to build that
        // subclass.
        @JsonSubTypes.Type(value = ScheduleFeature.class, name = "feature-schedule"),
        @JsonSubTypes.Type(value = SpeakersFeature.class, name = "feature-speakers"),
        @JsonSubTypes.Type(value = SponsorsFeature.class, name = "feature-sponsors"),
        @JsonSubTypes.Type(value = StaffFeature.class, name = "feature-staff"),
        @JsonSubTypes.Type(value = CompaniesFeature.class, name = "feature-companies"),
        @JsonSubTypes.Type(value = ExhibitorsFeature.class, name = "feature-exhibitors"),
        @JsonSubTypes.Type(value = AboutFeature.class, name = "feature-about"),
        @JsonSubTypes.Type(value = MapFeature.class, name = "feature-maps"),
        @JsonSubTypes.Type(value = NewsFeature.class, name = "feature-news"),
        @JsonSubTypes.Type(value = TwitterFeature.class, name = "feature-twitter"),
        @JsonSubTypes.Type(value = WebViewFeature.class, name = "feature-webview"),
        @JsonSubTypes.Type(value = ExhibitMapFeature.class, name = "feature-exhibitmap"),
        @JsonSubTypes.Type(value = InteractiveMapFeature.class, name = "feature-interactivemap")
})
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Feature implements HasPriority {

    // getFeatureById in ConfigDetails matches on this id, and the list subclasses copy it into
    // each item's featureId.
    public String id;
    public String name;
    // Holds the same value Jackson used to choose the subclass, because the type info is visible.
    public String type;
    public String icon;
    public String sorting;
    // Where the feature sits among the others; it is read through getPriority.
    public int priority;

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Called once the config is parsed; subclasses link and order their items here.
     */
    public void postParseValidate() {
    }

    @Override
    public String toString() {
        // Example: type feature-speakers, id f1 and name Speakers give "feature-speakers:f1
        // (Speakers)", and a null part prints as "null".
        return type + ":" + id + " (" + name + ")";
    }
}
