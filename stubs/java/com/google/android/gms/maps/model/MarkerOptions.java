// Stand-in for Google Maps' MarkerOptions: where a marker goes, its title and its image.
package com.google.android.gms.maps.model;

/**
 * Holds only position, title and image, not the library's snippet, anchor or other options.
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(LatLng position) {
        return position(position);
    }

    /** Sets the title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions a(BitmapDescriptor icon) {
        return icon(icon);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
