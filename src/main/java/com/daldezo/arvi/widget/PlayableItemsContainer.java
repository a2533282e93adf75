package com.daldezo.arvi.widget;

/** A list of playable items that plays the one most in view. */
public interface PlayableItemsContainer {

    /** How many items may play at once. */
    enum AutoplayMode {
        ONE_AT_A_TIME
    }

    /** Scroll states in which a scroll may start an item's playback. */
    enum PlaybackTriggeringState {
        IDLING,
        DRAGGING,
        SETTLING
    }

    /** Plays the item most in view (when autoplay is on) and keeps doing so as the list scrolls. */
    void startPlayback();

    /** Stops every item's playback until {@link #startPlayback()} or {@link #onResume()}. */
    void stopPlayback();

    /** The scroll states in which scrolling starts playback; none given means IDLING and DRAGGING. */
    void setPlaybackTriggeringStates(PlaybackTriggeringState... states);

    /** On: plays the item most in view now; off: stops playback. On by default. */
    void setAutoplayEnabled(boolean isAutoplayEnabled);

    boolean isAutoplayEnabled();

    /** From the host's onResume: starts playback again. */
    void onResume();

    /** From the host's onPause: pauses every item. */
    void onPause();

    /** From the host's teardown: releases every item's player. */
    void onDestroy();
}
