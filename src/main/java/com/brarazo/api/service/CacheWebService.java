/*
 * Builds one shared Retrofit client for the Router API and hands it out through a lazily created
 * singleton. Its OkHttp client chains offline caching, header tagging and network-level caching
 * over a 10 MB disk cache.
 */
package com.brarazo.api.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarazo.BuildConfig;
import com.brarazo.utilities.OfflineCachingControlInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CacheWebService {

    private static CacheWebService instance;
    private final Router router;

    private CacheWebService(Context context) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Lenient Gson accepts loosely formatted JSON, and the base URL comes from the api.url
        // system property.
        router = new Retrofit.Builder()
                .client(provideOkHttpClient(context))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))

                .baseUrl(BuildConfig.API_URL)
                .build()
                .create(Router.class);

    }

    public static CacheWebService getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, because the static instance
            // outlives any one screen.
            instance = new CacheWebService(context.getApplicationContext());
        }
        return instance;
    }

    private OkHttpClient provideOkHttpClient(Context context) {
        // Application interceptors run in the order added, so offline handling sees requests
        // before the headers are added. The network interceptor runs only on real network calls,
        // not on cache hits.
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.MINUTES)
                .addInterceptor(new OfflineCachingControlInterceptor(context))
                .addInterceptor(new AnalyticsInterceptor())
                .addNetworkInterceptor(new CachingControlInterceptor())
                .cache(provideCache(context))
                .build();
    }

    private Cache provideCache(Context context) {
        Cache cache = null;
        try {
            // If creation throws, null is returned and the client is built with no cache.
            cache = new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024); // 10 MB
        } catch (Exception e) {
        }
        return cache;
    }


    public Router getRouter() {
        return router;
    }

}
