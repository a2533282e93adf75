// Stand-in for play-services-maps' com.google.android.gms.maps.model.BitmapDescriptor: a marker icon, which the map stand-in does not draw.
package com.google.android.gms.maps.model;

/** A marker icon; made by {@link BitmapDescriptorFactory}. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
