/*
 * Base of a stage config's details, whose subclass Jackson picks from the "type" property. It
 * holds the stage's features and finds them by id or by class. isSingle defaults to false, so only
 * a subclass that overrides it counts as a single-event app.
 */
package com.brivivel.android.app.model.config;

import com.brivivel.android.app.model.features.base.Feature;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a stage config holds; "type" is "application" or "event", as in AppStageType.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AppConfigDetails.class, name = "application"),
        @JsonSubTypes.Type(value = EventConfigDetails.class, name = "event")
})
public abstract class ConfigDetails {

    public enum AppStageType {
        application,
        event
    }

    public List<Feature> features;

    public abstract AppStageType getType();

    /**
     * True for the app-level config of a single-event app, which stands for its only event.
     */
    public boolean isSingle() {
        return false;
    }

    public boolean isEventOrSingleEvent() {
        // An event stage and an app stage that stands for its one event both count as event-level.
        return getType() == AppStageType.event || isSingle();
    }

    public abstract boolean hasEventbrite();

    public Feature getFeatureById(String id) {
        if (features != null) {
            for (Feature feature : features) {
                // Features with a null id are skipped, and the first match wins if ids repeat. A
                // null argument matches nothing.
                if (feature.id != null && feature.id.equals(id)) {
                    return feature;
                }
            }
        }
        return null;
    }

    public <T> List<T> getFeaturesByClass(Class<T> featureClass) {
        // Returns a new list that is empty when features is null or nothing matches. Instances of
        // subclasses of featureClass also match.
        final List<T> result = new ArrayList<>();
        if (features != null) {
            for (Feature feature : features) {
                if (featureClass.isInstance(feature)) {
                    result.add(featureClass.cast(feature));
                }
            }
        }
        return result;
    }
}
