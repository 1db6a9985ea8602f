// Stand-in for Google Maps' CameraUpdateFactory: makes the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    /** Centres on the point, keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN, null, 0, 0, 0);
    }

    /** Centres on the point at the given zoom. */
    public static CameraUpdate a(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null, 0, 0, 0);
    }

    /** Fits the box into an area of width x height pixels, less the padding on each side. */
    public static CameraUpdate a(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, Float.NaN, bounds, width, height, padding);
    }
}
