package com.brivivel.android.app.model.requestademo;

import java.util.HashMap;
import java.util.Map;

/**
 * What a rating may hold. defaults apply to every item; targets overrides them for an item type
 * (e.g. "session") or a single item id. Callers pass the type and the id in either order, so both
 * keys are looked up.
 */
public class FeedbackSettings {

    public Rules defaults = new Rules();
    public Map<String, Rules> targets = new HashMap<>();

    public boolean allowStars(String first, String second) {
        return rulesFor(first, second).allowStars;
    }

    public boolean allowReview(String first, String second) {
        return rulesFor(first, second).allowReview;
    }

    public boolean allowAnonymous(String first, String second) {
        return rulesFor(first, second).allowAnonymous;
    }

    public boolean showAverage(String first, String second) {
        return rulesFor(first, second).showAverage;
    }

    private Rules rulesFor(String first, String second) {
        Rules rules = targets == null ? null : targets.get(first);
        if (rules == null && targets != null) {
            rules = targets.get(second);
        }
        return rules != null ? rules : defaults;
    }

    public static class Rules {
        public boolean allowStars = true;
        public boolean allowReview = true;
        public boolean allowAnonymous = true;
        public boolean showAverage = true;
    }
}
