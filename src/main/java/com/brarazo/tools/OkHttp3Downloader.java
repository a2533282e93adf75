/*
 * Turns Picasso's network policy into an OkHttp cache-control header, runs the request
 * synchronously and returns the body stream, whether it came from cache and its length; shutdown
 * closes the client's cache.
 */
package com.brarazo.tools;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Picasso 2.5 downloader that fetches images with OkHttp 3.
 */
public final class OkHttp3Downloader implements Downloader {

    private final OkHttpClient client;

    public OkHttp3Downloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl.Builder cacheControl = new CacheControl.Builder();
        // Offline-only asks OkHttp to answer from cache alone; otherwise each disk-cache flag that
        // is off adds noCache or noStore.
        if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
            cacheControl.onlyIfCached();
        } else {
            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) cacheControl.noCache();
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) cacheControl.noStore();
        }
        Request request = new Request.Builder().url(uri.toString()).cacheControl(cacheControl.build()).build();
        okhttp3.Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // A failed response is closed before throwing so its connection is released.
            response.close();
            throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
        }
        ResponseBody body = response.body();
        // contentLength is -1 when the size is unknown; the body stream stays open for Picasso to
        // read.
        return new Response(body.byteStream(), response.cacheResponse() != null, body.contentLength());
    }

    @Override
    public void shutdown() {
        if (client.cache() != null) {
            try {
                client.cache().close();
            } catch (IOException ignored) {
            }
        }
    }
}
