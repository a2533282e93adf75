package com.daldezo.arvi.widget;

/** The settings of a {@link PlayableItemsRecyclerView}, which plays the item most in view. */
public interface PlayableItemsContainer {

    /** How many items may play at once. */
    enum AutoplayMode {
        /**
         * The only mode: at most one item plays, the one most in view.
         */
        ONE_AT_A_TIME
    }

    /** Scroll states in which a scroll may start an item's playback (a settling scroll never does). */
    enum PlaybackTriggeringState {
        IDLING,
        DRAGGING
    }
}
