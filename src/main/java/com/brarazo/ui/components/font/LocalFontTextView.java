/*
 * Sets a FontLib typeface on a text view as it is constructed, picking the index from XML
 * attributes and the current language. Both attribute constructors read textStyle from the app
 * namespace with default 0. They prefer the view's own textLanguage over AppActivity.language and
 * add 7 whenever the chosen language is not exactly "en". The code-only constructor skips the
 * attributes and applies the same language rule to index 0.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brarazo.utilities.AppActivity;

public class LocalFontTextView extends AppCompatTextView {

    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";

    public LocalFontTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skipped in the layout editor preview, where the view keeps its default typeface.
        if (!isInEditMode()) {
            int type = attrs.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            String language = attrs.getAttributeValue(APP_SCHEMA, "textLanguage");
            if (language == null) language = AppActivity.language;
            // Example: textStyle 3 with no textLanguage and AppActivity.language "ar" gives 10;
            // with "en" it stays 3.
            if (language == null || !language.equals("en")) type = type + 7;
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }
    public LocalFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            int type = attrs.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            String language = attrs.getAttributeValue(APP_SCHEMA, "textLanguage");
            if (language == null) language = AppActivity.language;
            if (language == null || !language.equals("en")) type = type + 7;
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }
    public LocalFontTextView(final Context context) {
        super(context);
        if (!isInEditMode()) {
            // Without attributes only the shared language decides: 0 for "en", otherwise 7.
            int type = 0;
            if (AppActivity.language == null || !AppActivity.language.equals("en")) type = type + 7;
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }

}
