// Stand-in for the core of the Crashlytics crash-reporting kit: the user id and the keyed values
// attached to reports are kept in memory here; nothing is reported anywhere.
package com.crashlytics.android.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashlyticsCore {

    private final boolean disabled;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private String userIdentifier;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public synchronized void setBool(String key, boolean value) {
        values.put(key, value);
    }

    public synchronized void setString(String key, String value) {
        values.put(key, value);
    }

    public synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
