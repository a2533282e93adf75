/*
 * Builds a Retrofit implementation of Router for BuildConfig.API_URL that parses responses with
 * lenient Gson and returns RxJava observables. getInstance lazily creates one shared object whose
 * OkHttp client has fixed timeouts and an AnalyticsInterceptor, and callers such as AppTalk reach
 * the API through its getRouter. The public constructors build separate, unshared objects: one
 * copies the shared setup, the other uses a client with a caller-chosen timeout and no
 * interceptor.
 */
package com.brarazo.api.service;

import com.brarazo.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebService {

    private static WebService instance;
    /**
     * Stays null when a public constructor gets false or 0, so getRouter then returns null.
     */
    private Router router;

    private WebService() {
        // Lenient mode lets Gson accept JSON that is not strictly well-formed instead of failing
        // the call.
        Gson gson = new GsonBuilder().setLenient().create();

        router = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(provideOkHttpClient())
                .baseUrl(BuildConfig.API_URL)
                .build().create(Router.class);
    }

    public WebService(boolean sendAnalytic){
        if(sendAnalytic) {
            Gson gson = new GsonBuilder().setLenient().create();

            router = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(provideOkHttpClient())
                    .baseUrl(BuildConfig.API_URL)
                    .build().create(Router.class);
        }
    }

    /**
     * For example, 30 sets the connect, read and write timeouts to 30 seconds each.
     */
    public WebService(long timeOutSeconds){
        if(timeOutSeconds != 0) {
            Gson gson = new GsonBuilder().setLenient().create();

            router = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(provideOkHttpClientWithTimeOut(timeOutSeconds))
                    .baseUrl(BuildConfig.API_URL)
                    .build().create(Router.class);
        }
    }

    /**
     * Only the first call constructs; every later call returns the same object and router.
     */
    public static WebService getInstance() {
        if (instance == null) {
            instance = new WebService();
        }
        return instance;
    }

    private OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.MINUTES)
                .addInterceptor(new AnalyticsInterceptor())
                .build();
    }

    private OkHttpClient provideOkHttpClientWithTimeOut(long timeOutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .build();
    }

    public Router getRouter(){
        return router;
    }
}
