// Stand-in for com.danikula:videocache's com.danikula.videocache.HttpProxyCacheServer (2.7.x): only its Builder, as MyApplication builds it.
package com.danikula.videocache;

import android.content.Context;

/**
 * The app only builds this object (MyApplication.getProxy) and never asks it for a URL, so the
 * stand-in holds the settings and serves nothing.
 */
public class HttpProxyCacheServer {

    private final Context context;
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        this.context = builder.context;
        this.maxCacheSize = builder.maxCacheSize;
    }

    public static final class Builder {

        private final Context context;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The cache's size limit in bytes. */
        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
