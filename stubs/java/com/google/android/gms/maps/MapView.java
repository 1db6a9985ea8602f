// Stand-in for Google Maps' MapView (a renderer). A plain View: it draws a flat background and, for
// each marker, its image (or a dot) and its title, placed by a Web Mercator projection around the
// camera; a tap on a marker is delivered to the map's marker click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final int TILE_SIZE = 256;
    private static final int BACKGROUND = 0xFFE9E5DC;
    private static final int MARKER_COLOR = 0xFFD93025;

    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean created;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final float density = getResources().getDisplayMetrics().density;
        dotPaint.setColor(MARKER_COLOR);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The map becomes ready once this is called; maps asked for before that are handed over then. */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    /** Hands the map to the callback on the main thread, after onCreate. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            deliver(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat colour is drawn here, while Google Maps draws map tiles of land, water and
        // roads under the markers.
        canvas.drawColor(BACKGROUND);
        final float density = getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            final float[] point = screenPoint(marker.getPosition());
            float textTop = point[1];
            Drawable icon = icon(marker);
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
                icon.setBounds((int) point[0] - w / 2, (int) point[1] - h, (int) point[0] + w / 2, (int) point[1]);
                icon.draw(canvas);
            } else {
                // A marker without an image becomes a dot in this stub, where Google Maps shows
                // its default red pin.
                canvas.drawCircle(point[0], point[1], 6 * density, dotPaint);
                textTop += 6 * density;
            }
            if (marker.a() != null) {
                canvas.drawText(marker.a(), point[0], textTop - textPaint.ascent(), textPaint);
            }
        }
    }

    private Drawable icon(Marker marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        try {
            return getContext().getResources().getDrawable(marker.getIcon().getResourceId(), getContext().getTheme());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final Marker marker = markerAt(event.getX(), event.getY());
            if (marker != null) {
                // Only the listener is told here, whereas Google Maps, when no listener returns
                // true, also centres the camera on the marker and opens its info window.
                map.clickMarker(marker);
            } else {
                performClick();
            }
            return true;
        }
        // Drags and other gestures fall through unhandled, so the camera cannot be panned or
        // zoomed by touch as it can in Google Maps.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The last-added marker whose point lies within a finger's reach of (x, y). */
    private Marker markerAt(float x, float y) {
        final float reach = 24 * getResources().getDisplayMetrics().density;
        final List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            final float[] point = screenPoint(markers.get(i).getPosition());
            // The image stands above its point, so the reach is centred a little higher.
            if (Math.abs(x - point[0]) <= reach && Math.abs(y - (point[1] - reach / 2)) <= reach) {
                return markers.get(i);
            }
        }
        return null;
    }

    private float[] screenPoint(LatLng position) {
        final double scale = Math.pow(2, map.getCameraZoom()) * getResources().getDisplayMetrics().density;
        final LatLng target = map.getCameraTarget();
        final double dx = (worldX(position.longitude) - worldX(target.longitude)) * scale;
        final double dy = (worldY(position.latitude) - worldY(target.latitude)) * scale;
        return new float[]{(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy)};
    }

    // Web Mercator at zoom 0: the world is one TILE_SIZE square.
    static double worldX(double longitude) {
        return (longitude + 180) / 360 * TILE_SIZE;
    }

    static double worldY(double latitude) {
        final double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE;
    }

    static double longitudeOf(double worldX) {
        return worldX / TILE_SIZE * 360 - 180;
    }

    static double latitudeOf(double worldY) {
        final double n = Math.PI * (1 - 2 * worldY / TILE_SIZE);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
