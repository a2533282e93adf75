package com.brarazo.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brarazo.R;
import com.brarazo.tools.BusSubscribers;
import com.brarazo.tools.LocaleHelper;
import com.brarazo.tools.Settings;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * Base of the app's activities: applies the chosen language and keeps the language, currency and
 * bearer token that the server calls send.
 */
public class AppActivity extends AppCompatActivity {

    /**
     * Static and shared by every screen; the screen created last overwrites all three, and each
     * resume refreshes the token.
     */
    public static String language;
    public static String currency;
    public static String token;

    /**
     * Held weakly so a closed screen is not kept alive by it; it starts empty, so a call before
     * any resume shows nothing.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    protected Settings settings;
    /** The screen's bus subscribers, registered on its first resume and released at destroy. */
    protected final BusSubscribers busSubscribers = new BusSubscribers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These settings are read before super.onCreate, so the locale is already set when the
        // views are inflated and restored.
        settings = new Settings(this);
        language = settings.getLanguage();
        currency = settings.getCurrency();
        token = settings.getCustomerTokenBearer();
        LocaleHelper.setLocale(this, language);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whichever screen resumed last gets the connection toasts.
        current = new WeakReference<>(this);
        // Read again on every resume, so a login or logout done on another screen reaches the
        // shared token.
        token = settings.getCustomerTokenBearer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        busSubscribers.release();
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Tells the user, on the screen in front, when the connection is lost; callable from any thread. */
    public static void showConnectionStatus(boolean isConnected) {
        // Nothing is shown when the connection comes back.
        if (isConnected) return;
        // Toasts need the main thread; posting there lets network callbacks on other threads call
        // this.
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = current.get();
            if (activity != null && !activity.isFinishing()) {
                Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showConnectionStatus(boolean isConnected, CoordinatorLayout coordinatorLayout, Context context) {
        if (isConnected) return;
        Snackbar.make(coordinatorLayout, context.getString(R.string.error_connection), Snackbar.LENGTH_LONG).show();
    }
}
