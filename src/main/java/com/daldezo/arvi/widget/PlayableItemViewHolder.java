package com.daldezo.arvi.widget;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.daldezo.arvi.Config;
import com.daldezo.arvi.PlayerProviderImpl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * A row of a {@link PlayableItemsRecyclerView} that can play the video at {@link #getUrl()}
 * (an empty URL: nothing to play). The list starts, pauses, stops and releases it; the row gets
 * its own ExoPlayer from {@link PlayerProviderImpl} when it first plays and shows the video in a
 * TextureView. Each change of what the player does is told to {@link #onStateChanged}.
 *
 * <p>Views looked up in the item layout by id (none is required):
 * {@code player_view} (a TextureView, or a ViewGroup the TextureView is put in, behind its other
 * children), {@code pause_lay} (the pause overlay) and {@code titleTv} (a TextView).
 */
public abstract class PlayableItemViewHolder extends RecyclerView.ViewHolder {

    /** The view with id {@code pause_lay} in the item layout, or null. */
    protected final View pause_lay;

    /** The TextView with id {@code titleTv} in the item layout, or null. */
    protected final TextView titleTv;

    private final ViewGroup parent;
    private final String playerKey;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            publishState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            publishState();
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            publishState();
        }
    };

    private ExoPlayer player;
    /**
     * The URL last set as the media source; null makes the next start load the media again.
     */
    private String preparedUrl;
    private TextureView videoView;
    /**
     * Null until the first state is published, so no STOPPED is reported before that.
     */
    private PlaybackState playbackState;
    /** True while start/stop issue several player calls: their callbacks wait for the end state. */
    private boolean commanding;

    public PlayableItemViewHolder(ViewGroup parent, View itemView) {
        super(itemView);
        this.parent = parent;
        // The class name plus the identity hash make one key per holder instance, so each row asks
        // the provider for its own player.
        this.playerKey = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
        this.pause_lay = itemView.findViewById(R.id.pause_lay);
        this.titleTv = itemView.findViewById(R.id.titleTv);
    }

    /** The video to play; empty when the row has none. */
    public abstract String getUrl();

    /** How the video is loaded (cache). */
    public abstract Config getConfig();

    /** Whether the video starts again when it ends. */
    public boolean isLooping() {
        return false;
    }

    /** Called on the main thread each time the playback state changes. */
    public void onStateChanged(PlaybackState playbackState) {
    }

    /** Whether the row holds a player now (it gets one when it starts playing). */
    public final boolean hasPlayer() {
        return livePlayer() != null;
    }

    // ----- driven by PlayableItemsRecyclerView -----

    final boolean isTrulyPlayable() {
        String url = getUrl();
        // A null or empty URL means there is nothing to play, and start() does nothing.
        return url != null && !url.isEmpty();
    }

    /** Whether the row's player is set to play (whatever it loaded). */
    final boolean isPlaying() {
        ExoPlayer p = livePlayer();
        return p != null && p.getPlayWhenReady();
    }

    /** Whether the row's player is set to play the row's current URL. */
    final boolean isPlayingCurrentUrl() {
        String url = getUrl();
        // A recycled row bound to a new URL reports false until start() loads that URL.
        return isPlaying() && url != null && url.equals(preparedUrl);
    }

    /** Share of the row's area inside the list's bounds, 0 to 1. */
    final float visibleFraction(RecyclerView list) {
        View v = itemView;
        // Longs, so that width * height cannot overflow int for large views.
        long width = v.getWidth();
        long height = v.getHeight();
        // An unmeasured row counts as not visible, which also avoids dividing by zero.
        if (width <= 0 || height <= 0) {
            return 0f;
        }
        // The row's edges are clipped to 0 and the list's size. Example: a 400x300 row whose top
        // is 150 pixels above the list shows 400 x 150, which gives 0.5.
        long visibleWidth = Math.max(0, Math.min(v.getRight(), list.getWidth()) - Math.max(v.getLeft(), 0));
        long visibleHeight = Math.max(0, Math.min(v.getBottom(), list.getHeight()) - Math.max(v.getTop(), 0));
        return (float) (visibleWidth * visibleHeight) / (float) (width * height);
    }

    final void start() {
        if (!isTrulyPlayable()) {
            return;
        }
        String url = getUrl();
        PlayerProviderImpl provider = PlayerProviderImpl.getInstance(itemView.getContext());
        ExoPlayer p = livePlayer();
        // A new player has loaded nothing, so preparedUrl is reset and the listener is added once
        // per player.
        if (p == null) {
            p = provider.getOrInitPlayer(playerKey);
            player = p;
            preparedUrl = null;
            p.addListener(playerListener);
        }
        // Listener callbacks can fire inside these calls; they are muted here, and one state is
        // published at the end.
        commanding = true;
        try {
            TextureView view = videoView();
            if (view != null) {
                // Without a player_view the video plays but is drawn nowhere.
                p.setVideoTextureView(view);
            }
            p.setRepeatMode(isLooping() ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            // Set before prepare, so playback begins as soon as the player is ready.
            p.setPlayWhenReady(true);
            // A new or changed URL replaces the media; the same URL resumes where it was.
            if (!url.equals(preparedUrl)) {
                p.setMediaSource(provider.createMediaSource(getConfig(), url));
                preparedUrl = url;
                p.prepare();
            } else if (p.getPlaybackState() == Player.STATE_IDLE) {
                p.prepare();
            } else if (p.getPlaybackState() == Player.STATE_ENDED) {
                // A video that ended and does not loop starts again from the default position.
                p.seekToDefaultPosition();
            }
        } finally {
            // Done in finally, so an exception cannot leave state updates muted.
            commanding = false;
        }
        publishState();
    }

    final void pause() {
        ExoPlayer p = livePlayer();
        if (p != null) {
            // Pausing keeps the position and the media. The listener also publishes, but setState
            // drops the repeat.
            p.setPlayWhenReady(false);
            publishState();
        }
    }

    final void stop() {
        ExoPlayer p = livePlayer();
        if (p != null) {
            commanding = true;
            try {
                p.setPlayWhenReady(false);
                // Stopping frees loaded resources but keeps the media, so the next start() has to
                // prepare again.
                p.stop();
            } finally {
                commanding = false;
            }
            publishState();
        }
    }

    /** Gives the player back; the row gets a new one when it plays again. */
    final void release() {
        // Reads the field, not livePlayer(), so a player the provider already dropped still loses
        // its listener here.
        ExoPlayer p = player;
        if (p != null) {
            p.removeListener(playerListener);
            PlayerProviderImpl provider = PlayerProviderImpl.getInstance(itemView.getContext());
            // Released only while the provider still maps this key to this player; otherwise it
            // has already been released.
            if (provider.getPlayer(playerKey) == p) {
                if (videoView != null) {
                    // The texture view is detached before the player is released.
                    p.clearVideoTextureView(videoView);
                }
                provider.release(playerKey);
            }
        }
        player = null;
        preparedUrl = null;
        if (playbackState != null) {
            setState(PlaybackState.STOPPED);
        }
    }

    // ----- internals -----

    /** The row's player, unless the provider released it meanwhile (then the row has none). */
    private ExoPlayer livePlayer() {
        if (player == null) {
            return null;
        }
        // The provider may have released every player meanwhile, so identity is checked on each
        // use.
        if (PlayerProviderImpl.getInstance(itemView.getContext()).getPlayer(playerKey) != player) {
            player.removeListener(playerListener);
            player = null;
            preparedUrl = null;
            if (playbackState != null) {
                setState(PlaybackState.STOPPED);
            }
            return null;
        }
        return player;
    }

    /** The TextureView the video is drawn in, made inside {@code player_view} when that is a ViewGroup. */
    private TextureView videoView() {
        if (videoView == null) {
            // Looked up once and kept; it is null when the layout has no player_view.
            View host = itemView.findViewById(R.id.player_view);
            if (host instanceof TextureView) {
                videoView = (TextureView) host;
            } else if (host instanceof ViewGroup) {
                // Index 0 puts the video behind the host's other children, such as pause_lay.
                videoView = new TextureView(itemView.getContext());
                ((ViewGroup) host).addView(videoView, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return videoView;
    }

    private void publishState() {
        ExoPlayer p = player;
        // Nothing is published when there is no player, or while start() or stop() is still
        // issuing calls.
        if (p == null || commanding) {
            return;
        }
        PlaybackState state;
        // An error is checked first, because a player in error is also idle.
        if (p.getPlayerError() != null) {
            state = PlaybackState.ERROR;
        } else {
            switch (p.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    // Buffering while not set to play is reported as PAUSED.
                    state = p.getPlayWhenReady() ? PlaybackState.BUFFERING : PlaybackState.PAUSED;
                    break;
                case Player.STATE_READY:
                    state = p.getPlayWhenReady() ? PlaybackState.READY : PlaybackState.PAUSED;
                    break;
                default:
                    // IDLE and ENDED are both reported as STOPPED.
                    state = PlaybackState.STOPPED;
                    break;
            }
        }
        setState(state);
    }

    private void setState(PlaybackState state) {
        // Only changes reach onStateChanged, so repeated callbacks with the same state report it
        // once.
        if (state != playbackState) {
            playbackState = state;
            onStateChanged(state);
        }
    }
}
