/*
 * A radio button that chooses its FontLib typeface at construction from the textStyle attribute
 * (default 0) and a language. That language comes from its textLanguage attribute, or from
 * AppActivity.language when the attribute is missing. Only the exact string "en" keeps the code;
 * anything else, null included, adds 7. So textStyle 1 yields Roboto-Light in English and
 * Cairo-Light (code 8) otherwise.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.brarazo.utilities.AppActivity;

public class LocalFontRadioButton extends AppCompatRadioButton {
    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";

    public LocalFontRadioButton(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        if (!this.isInEditMode()) {
            final int textStyle = set.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            // getAttributeValue returns null when textLanguage is not set, and that null is what
            // triggers the fallback to the app-wide language.
            String textLang = set.getAttributeValue(APP_SCHEMA, "textLanguage");
            if(textLang == null)
                textLang = AppActivity.language;
            setTypeface(FontLib.init((textLang == null || !textLang.equals("en"))?textStyle + 7: textStyle,context));
        }
    }

    public LocalFontRadioButton(final Context context, final AttributeSet set) {
        super(context, set);
        if (!this.isInEditMode()) {
            final int textStyle = set.getAttributeIntValue(APP_SCHEMA, "textStyle", 0);
            String textLang = set.getAttributeValue(APP_SCHEMA, "textLanguage");
            if(textLang == null)
                textLang = AppActivity.language;
            setTypeface(FontLib.init((textLang == null || !textLang.equals("en"))?textStyle + 7: textStyle,context));
        }
    }

    public LocalFontRadioButton(final Context context) {
        super(context);
        if (!this.isInEditMode()) {
            setTypeface(FontLib.init(AppActivity.language != null && AppActivity.language .equals("en")?0:7,context));
        }
    }
}
