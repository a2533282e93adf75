/*
 * Builds a Locale from a language code, makes it the JVM default and writes it, with its layout
 * direction, into the context's resources.
 */
package com.brarazo.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's chosen language to a context's resources.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static Context setLocale(Context context, String langCode) {
        // A null code falls back to "en".
        Locale locale = new Locale(langCode == null ? "en" : langCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration so only the locale and layout direction change.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Returns the same context it was given, now with updated resources.
        return context;
    }
}
