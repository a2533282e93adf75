// Stand-in for play-services-maps' com.google.android.gms.maps.GoogleMap: keeps the camera and the markers, which SupportMapFragment shows as text.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: it remembers where the camera is and where the markers are, and tells its
 * {@link SupportMapFragment} to show that. Use it on the main thread.
 */
public final class GoogleMap {

    private final Runnable onChange;
    private final UiSettings uiSettings = new UiSettings();
    private final List<LatLng> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        onChange.run();
    }

    /** Adds a marker at the options' position (copied: later changes of the options do not move it). */
    public void addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        markers.add(options.getPosition());
        onChange.run();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        // Kept unclamped; the real map keeps zoom within its limits.
        cameraZoom = update.zoom;
        onChange.run();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The position of the marker added last, or null when the map has none. */
    public LatLng getMarkerPosition() {
        // Shown alone; the real map draws every marker.
        return markers.isEmpty() ? null : markers.get(markers.size() - 1);
    }

    /** The point the camera is centred on. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }
}
