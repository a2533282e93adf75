package com.daldezo.arvi;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the app's ExoPlayer instances, one per key (a playable item asks for its own), so that
 * they can all be released at once, e.g. when the app is trimmed from memory. Players are made and
 * used on the main thread.
 */
public final class PlayerProviderImpl {

    private static PlayerProviderImpl instance;

    private final Context context;
    /**
     * The linked map keeps creation order, and release() frees the players in that order.
     */
    private final Map<String, ExoPlayer> players = new LinkedHashMap<>();

    private PlayerProviderImpl(Context context) {
        this.context = context;
    }

    /** The provider of the given context's Application (a new Application gets a new provider). */
    public static synchronized PlayerProviderImpl getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Compared by identity; a provider tied to another context releases all its players before
        // it is replaced.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.release();
            }
            instance = new PlayerProviderImpl(app);
        }
        return instance;
    }

    /** The player of this key, made now if there is none. Main thread only. */
    public synchronized ExoPlayer getOrInitPlayer(String key) {
        ExoPlayer player = players.get(key);
        if (player == null) {
            // Checked only when a player is made; returning an existing player is allowed on any
            // thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Players are made on the main thread");
            }
            player = new ExoPlayer.Builder(context).build();
            // Later calls with this key return the same player until release(key) or release().
            players.put(key, player);
        }
        return player;
    }

    /** The player of this key, or null when it has none (never made, or released). */
    public synchronized ExoPlayer getPlayer(String key) {
        return players.get(key);
    }

    /** A source that loads {@code url} progressively, through the config's cache when it has one. */
    public MediaSource createMediaSource(Config config, String url) {
        DataSource.Factory upstream = new DefaultDataSource.Factory(context,
                new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
        DataSource.Factory factory = upstream;
        if (config != null && config.getCache() != null) {
            factory = new CacheDataSource.Factory()
                    .setCache(config.getCache())
                    .setUpstreamDataSourceFactory(upstream)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(url));
    }

    /** Releases the player of this key, if any. */
    public void release(String key) {
        ExoPlayer player;
        synchronized (this) {
            // The player is removed under the lock and released outside it, so ExoPlayer.release
            // never runs while the provider's monitor is held.
            player = players.remove(key);
        }
        if (player != null) {
            player.release();
        }
    }

    /** Releases every player; items that play again get new ones. */
    public void release() {
        List<ExoPlayer> released;
        synchronized (this) {
            // Copied and cleared under the lock; the players are released after the lock is
            // dropped.
            released = new ArrayList<>(players.values());
            players.clear();
        }
        for (ExoPlayer player : released) {
            player.release();
        }
    }
}
