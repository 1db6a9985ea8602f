// Stand-in for the Crashlytics crash-reporting kit (started through Fabric). It keeps what the app
// sets in its CrashlyticsCore, in memory; nothing is reported anywhere.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class Crashlytics {

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** The kit started with Fabric.with, or null when none was. */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    /** Ignored until the kit is started, as there is nothing yet to attach the id to. */
    public static void setUserIdentifier(String identifier) {
        final Crashlytics crashlytics = getInstance();
        if (crashlytics != null) {
            crashlytics.core.setUserIdentifier(identifier);
        }
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
