package com.daldezo.arvi;

import com.google.android.exoplayer2.upstream.cache.Cache;

/**
 * How a playable item loads its video: through {@link #getCache()} when one is set, straight from
 * the network otherwise. Made with {@link Builder}.
 */
public final class Config {

    private final Cache cache;

    private Config(Builder builder) {
        // The cache is copied at build time, so later builder calls do not change this Config.
        this.cache = builder.cache;
    }

    /** The cache videos are read through and stored in, or null for none. */
    public Cache getCache() {
        return cache;
    }

    public static final class Builder {

        private Cache cache;

        public Builder() {
        }

        /**
         * Null is allowed and means loading straight from the network.
         */
        public Builder cache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
