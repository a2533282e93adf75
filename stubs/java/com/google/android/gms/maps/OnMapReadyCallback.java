// Stand-in for play-services-maps' com.google.android.gms.maps.OnMapReadyCallback.
package com.google.android.gms.maps;

/** Called by {@link SupportMapFragment#getMapAsync} once the map can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
