package com.daldezo.sample.util.markers;

/** A screen whose video playback its host can start and stop. */
public interface CanManagePlayback {

    /**
     * Starts this screen's playback; stopPlayback below ends it.
     */
    void startPlayback();

    void stopPlayback();
}
