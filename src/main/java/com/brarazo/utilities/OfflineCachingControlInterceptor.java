/*
 * Runs on every request: when no network is available it rewrites the request with FORCE_CACHE, so
 * OkHttp serves a cached response or, if none fits, a 504 instead of trying the network.
 */
package com.brarazo.utilities;

import android.content.Context;

import com.brarazo.tools.Tools;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network, asks OkHttp to answer from its cache only.
 */
public class OfflineCachingControlInterceptor implements Interceptor {

    private final Context context;

    public OfflineCachingControlInterceptor(Context context) {
        // The application context, so holding the interceptor does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!Tools.isNetworkAvailable(context)) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
