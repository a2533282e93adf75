/*
 * Adds two identifying headers to every request passing through the client, then hands the
 * modified request on; CacheWebService registers it as an application interceptor.
 */
package com.brarazo.api.service;

import com.brarazo.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class AnalyticsInterceptor implements Interceptor {
    private static final String MOBILE_OS = "MOBILEOS";
    private static final String ANDROID = "Android_TV";

    private static final String APPVERSION = "APPVERSION";


    @Override
    public Response intercept(Chain chain) throws IOException {
        // With VERSION_CODE 78 the request gains the headers MOBILEOS: Android_TV and APPVERSION:
        // 78.
        Request request = chain.request()
            .newBuilder()
            .addHeader(MOBILE_OS, ANDROID).build()
            .newBuilder()
            .addHeader(APPVERSION, String.valueOf(BuildConfig.VERSION_CODE)).build();

        try {
            return chain.proceed(request);
        } catch (IOException e) {
            throw e;
        }
    }
}
