// Stand-in for Google Maps' GoogleMap (a renderer). It keeps the markers and the camera position it
// is given and redraws its MapView with them; a marker click (a tap on the view, or clickMarker from
// a run or test) goes to the listener the app set.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private volatile LatLng cameraTarget = new LatLng(0, 0);
    private volatile float cameraZoom = MIN_ZOOM;
    private volatile OnMarkerClickListener onMarkerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    /** Removes every marker. */
    public void a() {
        markers.clear();
        view.postInvalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public UiSettings b() {
        return getUiSettings();
    }

    /** Moves the camera at once. */
    public void a(CameraUpdate update) {
        if (update.bounds != null) {
            fitBounds(update.bounds, update.width, update.height, update.padding);
        } else {
            cameraTarget = update.target;
            if (!Float.isNaN(update.zoom)) {
                cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            }
        }
        view.postInvalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public Marker a(MarkerOptions options) {
        return addMarker(options);
    }

    /** Sets the marker click listener. */
    public void a(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    /** Delivers a click on the marker, as a tap on it does; true when the listener consumed it. */
    public boolean clickMarker(Marker marker) {
        final OnMarkerClickListener listener = onMarkerClickListener;
        return listener != null && listener.onMarkerClick(marker);
    }

    private void fitBounds(LatLngBounds bounds, int width, int height, int padding) {
        final double west = MapView.worldX(bounds.southwest.longitude);
        final double east = MapView.worldX(bounds.northeast.longitude);
        final double north = MapView.worldY(bounds.northeast.latitude);
        final double south = MapView.worldY(bounds.southwest.latitude);
        cameraTarget = new LatLng(MapView.latitudeOf((north + south) / 2), MapView.longitudeOf((west + east) / 2));

        // The zoom at which the box's projection just fits into the free area.
        final float density = view.getResources().getDisplayMetrics().density;
        final double freeWidth = Math.max(1, width - 2 * padding) / density;
        final double freeHeight = Math.max(1, height - 2 * padding) / density;
        final double scale = Math.min(east > west ? freeWidth / (east - west) : Double.MAX_VALUE,
                south > north ? freeHeight / (south - north) : Double.MAX_VALUE);
        final double zoom = Math.log(scale) / Math.log(2);
        cameraZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
