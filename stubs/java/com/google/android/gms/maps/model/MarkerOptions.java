// Stand-in for play-services-maps' com.google.android.gms.maps.model.MarkerOptions: where a marker goes (its icon is not drawn).
package com.google.android.gms.maps.model;

/** Settings of a marker for {@code GoogleMap.addMarker}; the setters chain. */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latLng;
        return this;
    }

    /**
     * Drops the descriptor, unlike the real MarkerOptions, which keeps it as the marker's icon.
     */
    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
