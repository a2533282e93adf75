/*
 * Every method is a void notification and all but onVisibilityChanged take no arguments, so
 * implementers learn only which event happened, not the playback position.
 */
package com.brarazo.ui.interfaces;

/**
 * Player visibility, playback-progress tracking and pause/play tap callbacks.
 */
public interface ExoPlayerComponetInterface {
    void onVisibilityChanged(boolean visible);

    void onTrackingFirstQuartil();

    void onTrackingMidPoint();

    void onTrackingTenPercent();

    void onTrackingThirdQuartil();

    void onTrackingComplete();

    void onTrackingEnded();

    void onCustomTrackingProgress();

    void onPauseTap();

    void onPlayTap();
}
