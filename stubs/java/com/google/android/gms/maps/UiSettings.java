// Stand-in for Google Maps' UiSettings: the map's on-screen controls, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    /** Shows or hides the zoom controls [inf: the setting the app's single call stands for]. */
    public void a(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
