// Stand-in for com.danikula:videocache's com.danikula.videocache.HttpProxyCacheServer (2.7.x): only its Builder, as MyApplication builds it.
package com.danikula.videocache;

import android.content.Context;

/**
 * The app only builds this object (MyApplication.getProxy) and never asks it for a URL, so the
 * stand-in keeps nothing and serves nothing.
 */
public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /** The cache's size limit in bytes. */
        public Builder maxCacheSize(long maxSize) {
            // Ignored here; the real Builder stores this as the disk cache limit.
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
