// Stand-in for play-services-maps' com.google.android.gms.maps.model.BitmapDescriptor: a marker icon, here just its drawable id.
package com.google.android.gms.maps.model;

/** A marker icon; made by {@link BitmapDescriptorFactory}. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the icon comes from. */
    public int getResourceId() {
        return resourceId;
    }
}
