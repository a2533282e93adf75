// Stand-in for play-services-maps' com.google.android.gms.maps.CameraUpdate: a camera target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where {@link GoogleMap#moveCamera} puts the camera; made by {@link CameraUpdateFactory}. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
