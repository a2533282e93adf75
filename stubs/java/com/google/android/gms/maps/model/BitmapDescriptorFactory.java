// Stand-in for play-services-maps' com.google.android.gms.maps.model.BitmapDescriptorFactory: icons from drawable resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * The resource id is ignored here, unlike the real factory, which makes the icon from it.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
