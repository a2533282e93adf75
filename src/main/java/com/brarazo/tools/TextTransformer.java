/*
 * Converts an HTML string into styled text, choosing the Html.fromHtml overload that suits the
 * running API level.
 */
package com.brarazo.tools;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

public class TextTransformer {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        Spanned result = new SpannedString("");
        // Null or empty input yields an empty SpannedString instead of being parsed.
        if (source != null && source.length() != 0) {
            // From Android N, the legacy mode flag parses the same way as the older one-argument
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(source);
            }
        }
        return result;
    }
}
