// Stand-in for play-services-maps' com.google.android.gms.maps.CameraUpdateFactory: camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on {@code latLng} at {@code zoom}. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng");
        }
        // Needs no MapsInitializer here, unlike Play services.
        return new CameraUpdate(latLng, zoom);
    }
}
