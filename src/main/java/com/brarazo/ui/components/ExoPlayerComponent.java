package com.brarazo.ui.components;

import com.google.android.exoplayer2.Player;

/**
 * Holds the player of a preview, so its screen can pause it when the preview loses focus.
 */
public class ExoPlayerComponent {

    private final Player player;

    public ExoPlayerComponent(Player player) {
        this.player = player;
    }

    public void onPausePlayer() {
        // Only clears play-when-ready, so the position and the loaded media stay and playback can
        // resume.
        player.setPlayWhenReady(false);
    }
}
