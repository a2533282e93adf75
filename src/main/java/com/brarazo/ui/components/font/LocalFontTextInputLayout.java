/*
 * Applies a FontLib typeface to a Material text input layout as it is built. The FontLib index
 * comes from XML attributes and the app language. Each constructor reads the app-namespace
 * textStyle index, which defaults to 0. It takes the textLanguage attribute, or falls back to the
 * shared AppActivity.language. It adds 7 to the index unless that language is exactly "en", then
 * passes the index to FontLib.init and the result to setTypeface.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;
import com.brarazo.utilities.AppActivity;

public class LocalFontTextInputLayout extends TextInputLayout {

    /**
     * The res-auto namespace is where attributes written with the app: prefix are found, so they
     * can be read by name from the AttributeSet.
     */
    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";

    public LocalFontTextInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor preview no lookup happens and the widget keeps its default
        // typeface.
        if (!isInEditMode()) {
            int type = attrs.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            String language = attrs.getAttributeValue(APP_SCHEMA, "textLanguage");
                    if (language == null) language = AppActivity.language;
                    // Example: textStyle 2 with textLanguage "ar" gives index 9, with "en" it
                    // stays 2, and with no language at all it also becomes 9.
                    if (language == null || !language.equals("en")) type = type + 7;
                    final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }
    public LocalFontTextInputLayout(final Context context, final AttributeSet attrs) {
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
    /**
     * Built from code with no attributes, the index starts at 0, so it is 0 for "en" and 7 for any
     * other or missing language.
     */
    public LocalFontTextInputLayout(final Context context) {
        super(context);

        if (!isInEditMode()) {
            int type = 0;
            if (AppActivity.language == null || !AppActivity.language.equals("en")) type = type + 7;
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }

}
