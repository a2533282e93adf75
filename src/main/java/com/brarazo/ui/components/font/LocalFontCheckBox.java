/*
 * A check box that picks its FontLib typeface at construction from the textStyle attribute
 * (default 0) plus a language. That language is the view's own textLanguage attribute when
 * present, else AppActivity.language. Any value other than exactly "en", or null, adds 7 to the
 * code.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.brarazo.utilities.AppActivity;

public class LocalFontCheckBox extends AppCompatCheckBox {
    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";

    public LocalFontCheckBox(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        if (!this.isInEditMode()) {
            final int textStyle = set.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            // textLanguage overrides the app-wide setting for this view only, so one check box can
            // keep English fonts on a non-English screen, or the reverse.
            String textLang = set.getAttributeValue(APP_SCHEMA, "textLanguage");
            if(textLang == null)
                textLang = AppActivity.language;
            setTypeface(FontLib.init(textLang == null || !textLang.equals("en")?textStyle + 7: textStyle,context));
        }
    }

    public LocalFontCheckBox(final Context context, final AttributeSet set) {
        super(context, set);
        if (!this.isInEditMode()) {
            final int textStyle = set.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            String textLang = set.getAttributeValue(APP_SCHEMA, "textLanguage");
            if(textLang == null)
                textLang = AppActivity.language;
            setTypeface(FontLib.init((textLang == null || !textLang.equals("en"))?textStyle + 7: textStyle,context));
        }
    }

    public LocalFontCheckBox(final Context context) {
        super(context);
        if (!this.isInEditMode()) {
            // With no attribute set there is no textLanguage, so only AppActivity.language decides
            // between code 0 and 7.
            setTypeface(FontLib.init(AppActivity.language != null && AppActivity.language .equals("en")?0:7,context));
        }
    }
}
