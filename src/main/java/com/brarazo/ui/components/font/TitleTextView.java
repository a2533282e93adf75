/*
 * Sets a FontLib typeface on a title text view, with no language adjustment. The attribute
 * constructors read textStyle from the app namespace and fall back to index 71. The code-only
 * constructor always uses 71, so every title built in code gets the same face whatever the app
 * language.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TitleTextView extends AppCompatTextView {

    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";

    public TitleTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The preview in the layout editor skips the font lookup.
        if (!isInEditMode()) {
            final int type = attrs.getAttributeIntValue(APP_SCHEMA, "textStyle", 71);
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }
    public TitleTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // The attribute value, when present, replaces 71 as is; no offset is added for any
            // language.
            final int type = attrs.getAttributeIntValue(APP_SCHEMA, "textStyle", 71);
            final Typeface typeface = FontLib.init(type, context);
            setTypeface(typeface);
        }
    }
    public TitleTextView(final Context context) {
        super(context);
        if (!isInEditMode()) {
            final Typeface typeface = FontLib.init(71, context);
            setTypeface(typeface);
        }
    }

}
