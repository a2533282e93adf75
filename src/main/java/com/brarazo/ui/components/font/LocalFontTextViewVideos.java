/*
 * Sets a FontLib typeface on a text view used for video text, using a separate range of indices
 * from the other font views. The attribute constructors read textStyle with default 20. They take
 * textLanguage, or else AppActivity.language, and add 30 unless that language is exactly "en". The
 * code-only constructor starts from 0 and adds 7 instead, as the other font views do.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brarazo.utilities.AppActivity;

public class LocalFontTextViewVideos extends AppCompatTextView {

    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";

    public LocalFontTextViewVideos(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Nothing is applied in the layout editor preview.
        if (!isInEditMode()) {
            int type = attrs.getAttributeIntValue(APP_SCHEMA, "textStyle", 20);
            String language = attrs.getAttributeValue(APP_SCHEMA, "textLanguage");
            if (language == null) language = AppActivity.language;
            // Example: no textStyle and language "fr" gives 20 + 30 = 50; language "en" keeps 20;
            // a null language on both sides also gives 50.
            if (language == null || !language.equals("en")) type = type + 30;
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }
    public LocalFontTextViewVideos(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            int type = attrs.getAttributeIntValue(APP_SCHEMA, "textStyle", 20);
            String language = attrs.getAttributeValue(APP_SCHEMA, "textLanguage");
            if (language == null) language = AppActivity.language;
            if (language == null || !language.equals("en")) type = type + 30;
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }

    /**
     * This path reads no attributes and uses index 0, or 7 when the language is not "en".
     */
    public LocalFontTextViewVideos(final Context context) {
        super(context);
        if (!isInEditMode()) {
            int type = 0;
            if (AppActivity.language == null || !AppActivity.language.equals("en")) type = type + 7;
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }
}
