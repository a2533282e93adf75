/*
 * Passes a VIC straight to Settings.setVIC and adds no logic of its own.
 */
package com.brarazo.utilities;

import android.content.Context;

import com.brarazo.data.model.VIC;
import com.brarazo.tools.Settings;

public final class SharedPreferencesUtil {

    private SharedPreferencesUtil() {
    }

    public static void setVIC(Context context, VIC vic) {
        Settings.setVIC(context, vic);
    }
}
