package com.daldezo.arvi.widget;

/** What a playable item's player is doing, as told to {@link PlayableItemViewHolder#onStateChanged}. */
public enum PlaybackState {
    /** Loading; plays as soon as enough is there. */
    BUFFERING,
    /** Playing. */
    READY,
    /** Loaded (or loading) but not playing. */
    PAUSED,
    /** Not loaded: stopped, ended, or the player was released. */
    STOPPED,
    /** The video could not be loaded or played. */
    ERROR
}
