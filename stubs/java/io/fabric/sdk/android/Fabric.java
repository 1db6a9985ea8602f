// Stand-in for the Fabric SDK's entry point, through which the crash-reporting kit is started.
// Here it only keeps the kits it is given in memory; nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final String appIdentifier;
    private final String packageName;
    private final Object[] kits;

    Fabric(Context context, String appIdentifier, String packageName, Object[] kits) {
        this.context = context;
        this.appIdentifier = appIdentifier;
        this.packageName = packageName;
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        synchronized (Fabric.class) {
            singleton = fabric;
        }
        return fabric;
    }

    /** The started kit of the given class, or null before with(...) or when it was not given. */
    public static <T> T getKit(Class<T> kitClass) {
        final Fabric fabric;
        synchronized (Fabric.class) {
            fabric = singleton;
        }
        if (fabric != null) {
            for (Object kit : fabric.kits) {
                if (kitClass.isInstance(kit)) {
                    return kitClass.cast(kit);
                }
            }
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private String appIdentifier;
        private String packageName;
        private Object[] kits = new Object[0];

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        // The app passes its package name to both setters [inf: app identifier and package name].
        public Builder a(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Builder b(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder kits(Object... kits) {
            this.kits = kits.clone();
            return this;
        }

        public Fabric build() {
            return new Fabric(context, appIdentifier, packageName, kits);
        }
    }
}
