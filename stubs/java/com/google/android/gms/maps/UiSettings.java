// Stand-in for play-services-maps' com.google.android.gms.maps.UiSettings: the map's gesture switch.
package com.google.android.gms.maps;

/** Gesture settings of a {@link GoogleMap}; the stand-in map takes no gestures either way. */
public final class UiSettings {

    UiSettings() {
    }

    /**
     * Ignored in this stub, unlike the real one, which turns all map gestures on or off.
     */
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
