// Stand-in for play-services-maps' com.google.android.gms.maps.model.LatLng: a latitude/longitude pair.
package com.google.android.gms.maps.model;

/** An immutable latitude/longitude pair in degrees. */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Stores both values as given, unlike the real LatLng, which clamps latitude to ±90 and wraps
     * longitude into [-180, 180).
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
