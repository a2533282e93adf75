package com.brarazo.utilities.smoothviewpager.utils;

/**
 * Autoplay control of the smooth slider. No screen of this app starts an autoplay, so stopping
 * has nothing to cancel.
 */
public final class Smoolider_Utils {

    private Smoolider_Utils() {
    }

    public static void stop_autoplay_ViewPager() {
    }
}
