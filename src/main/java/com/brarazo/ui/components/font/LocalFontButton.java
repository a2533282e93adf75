/*
 * A button whose typeface comes from FontLib, picked once at construction from the textStyle
 * attribute (default 0) and the app-wide AppActivity.language. When that language is exactly "en"
 * the code is used as is; otherwise, null included, 7 is added. For example, textStyle 2 gives
 * Roboto-Bold in English and Cairo-Bold (code 9) otherwise.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.brarazo.utilities.AppActivity;

public class LocalFontButton extends AppCompatButton {
    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";

    public LocalFontButton(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        if (!this.isInEditMode()) {
            final int textStyle = set.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            setTypeface(FontLib.init(AppActivity.language == null || !AppActivity.language.equals("en")?textStyle + 7:textStyle,context));
        }
    }

    public LocalFontButton(final Context context, final AttributeSet set) {
        super(context, set);
        if (!this.isInEditMode()) {
            final int textStyle = set.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            setTypeface(FontLib.init(AppActivity.language == null || !AppActivity.language.equals("en")?textStyle + 7:textStyle,context));
        }
    }

    /**
     * Without attributes the code is 0 for English and 7 otherwise, the same result as an absent
     * textStyle.
     */
    public LocalFontButton(final Context context) {
        super(context);
        if (!this.isInEditMode()) {
            setTypeface(FontLib.init(AppActivity.language == null || !AppActivity.language.equals("en")?7:0,context));
        }
    }
}
