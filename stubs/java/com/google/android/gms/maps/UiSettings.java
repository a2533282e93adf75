// Stand-in for play-services-maps' com.google.android.gms.maps.UiSettings: the map's gesture switch.
package com.google.android.gms.maps;

/** Gesture settings of a {@link GoogleMap}; the stand-in map takes no gestures either way. */
public final class UiSettings {

    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        this.allGesturesEnabled = enabled;
    }

    /** True unless gestures were switched off (real maps have one getter per gesture instead). */
    public boolean areAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}
