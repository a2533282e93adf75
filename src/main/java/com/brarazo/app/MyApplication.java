/*
 * Sets up process-wide libraries once when the app starts: the upload namespace, MultiDex, vector
 * resources, Once, a shared Picasso instance that downloads through OkHttp, a scheduled network
 * sync and Universal Image Loader. It builds a single HTTP proxy cache for media on first request,
 * releases the player when memory runs low in the background, and reapplies the saved language
 * whenever the configuration changes.
 */
package com.brarazo.app;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.daldezo.arvi.PlayerProviderImpl;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarazo.tools.LocaleHelper;
import com.brarazo.tools.NetworkTaskService;
import com.brarazo.tools.OkHttp3Downloader;
import com.brarazo.tools.Settings;
import com.squareup.picasso.Picasso;

import jonathanfinerty.once.Once;

import net.gotev.uploadservice.UploadService;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that any upload started later in the process already uses this namespace.
        UploadService.NAMESPACE = "com.brarazo";

        MultiDex.install(getApplicationContext());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Once.initialise(this);

        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, with no alpha channel, so a
        // 1000x1000 image takes 2,000,000 bytes instead of 4,000,000.
        Picasso picasso = new Picasso.Builder(getApplicationContext())
                .defaultBitmapConfig(Bitmap.Config.RGB_565)
                .downloader(new OkHttp3Downloader(new OkHttpClient()))
                .build();
        picasso.setIndicatorsEnabled(false);
        try {
            // Once this is set, Picasso's shared accessor returns this configured instance instead
            // of building a default one.
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException ignored) {
            // Picasso instance was already set
            // cannot set it after Picasso.with(Context) was already in use
        }

        // Init sync task
        NetworkTaskService.initScheduleSync(getApplicationContext());

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Fires at TRIM_MEMORY_BACKGROUND and the higher levels (MODERATE, COMPLETE), when the
        // process is in the background; lower levels, such as RUNNING_LOW, keep the player.
        if (level >= TRIM_MEMORY_BACKGROUND) {
            PlayerProviderImpl.getInstance(this).release();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Null until the first getProxy call builds it; after that, the same server is reused for the
     * life of the process.
     */
    private HttpProxyCacheServer proxy;

    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast requires the application context to be this class, or it throws
        // ClassCastException.
        MyApplication app = (MyApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // 1024 * 1024 gives a cache limit of 1,048,576 bytes, or 1 MiB, in total.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024)
                .build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the stored language each time, so a system configuration change, such as rotation
        // or a new device locale, is followed by setting the app's own saved language again.
        Settings settings = new Settings(getApplicationContext());
        String langCode = settings.getLanguage();
        LocaleHelper.setLocale(getApplicationContext(), langCode);
    }
}
