/*
 * An edit text that, at construction, takes its FontLib typeface from the textStyle attribute
 * (default 0) shifted by 7 unless AppActivity.language is exactly "en". It also aligns its text by
 * that same language. Both choices read the static language once, so a view built before a
 * language change keeps its old font and alignment until it is inflated again.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.brarazo.utilities.AppActivity;

public class LocalFontEditText extends AppCompatEditText {
    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";
    /**
     * Never written or read.
     */
    private static float fontSize;

    public LocalFontEditText(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        if (!this.isInEditMode()) {
            final int textStyle = set.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            setTypeface(FontLib.init(AppActivity.language == null || !AppActivity.language.equals("en")?textStyle + 7:textStyle,context));
            // English text is left-aligned; any other or null language gets right alignment, both
            // vertically centred. Gravity.LEFT and RIGHT are absolute, not flipped by layout
            // direction. This runs after the superclass has applied the XML attributes, so it
            // replaces any gravity set there.
            setGravity((AppActivity.language != null && AppActivity.language .equals("en"))? Gravity.LEFT | Gravity.CENTER_VERTICAL: Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        }
    }

    public LocalFontEditText(final Context context, final AttributeSet set) {
        super(context, set);
        if (!this.isInEditMode()) {
            final int textStyle = set.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            setTypeface(FontLib.init(AppActivity.language == null || !AppActivity.language.equals("en")?textStyle + 7:textStyle,context));
            setGravity((AppActivity.language != null && AppActivity.language .equals("en"))? Gravity.LEFT | Gravity.CENTER_VERTICAL: Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public LocalFontEditText(final Context context) {
        super(context);
        if (!this.isInEditMode()) {
            setTypeface(FontLib.init(AppActivity.language != null && AppActivity.language .equals("en")?0:7,context));
            setGravity((AppActivity.language != null && AppActivity.language .equals("en"))? Gravity.LEFT | Gravity.CENTER_VERTICAL: Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }
}
