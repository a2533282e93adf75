package com.daldezo.arvi.util.misc;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/** ExoPlayer helpers shared by the library's users. */
public final class ExoPlayerUtils {

    /** Least recently used videos are dropped beyond this many bytes. */
    private static final long MAX_CACHE_SIZE_BYTES = 100L * 1024 * 1024;
    private static final String CACHE_FOLDER = "arvi-video-cache";

    private static SimpleCache cache;
    private static File cacheFolder;

    private ExoPlayerUtils() {
    }

    /**
     * The process-wide video cache, in the app's cache folder. ExoPlayer allows one cache per
     * folder, so every caller gets the same instance (a new one only when the app's cache folder
     * is another, as for a new Application).
     */
    public static synchronized Cache getCache(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // A fixed subfolder of the app's cache folder, so the system may clear it.
        File folder = new File(app.getCacheDir(), CACHE_FOLDER);
        // Compared by path; the same folder returns the existing cache, since ExoPlayer refuses a
        // second SimpleCache on one folder.
        if (cache == null || !folder.equals(cacheFolder)) {
            if (cache != null) {
                try {
                    // The old cache is released before a new one opens.
                    cache.release();
                } catch (RuntimeException ignored) {
                    // the old folder may be gone already
                }
            }
            // The evictor drops least recently used data beyond 100 * 1024 * 1024 = 104,857,600
            // bytes.
            cache = new SimpleCache(folder, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE_BYTES),
                    new StandaloneDatabaseProvider(app));
            cacheFolder = folder;
        }
        return cache;
    }
}
