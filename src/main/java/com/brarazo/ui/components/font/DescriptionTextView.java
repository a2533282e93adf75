/*
 * A text view that, outside the layout editor, replaces its typeface at construction with one from
 * FontLib chosen by the textStyle attribute in the app namespace, falling back to code 7
 * (Cairo-Regular) when that attribute is absent.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DescriptionTextView extends AppCompatTextView {
    private static final String APP_SCHEMA = "http://schemas.android.com/apk/res-auto";

    public DescriptionTextView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        // isInEditMode is true in the layout preview, so the preview skips the asset load and
        // keeps the default typeface.
        if (!this.isInEditMode()) {
            this.setTypeface(FontLib.init(set.getAttributeIntValue(APP_SCHEMA, "textStyle", 7),context));
        }
    }

    public DescriptionTextView(final Context context, final AttributeSet set) {
        super(context, set);
        if (!this.isInEditMode()) {
            this.setTypeface(FontLib.init(set.getAttributeIntValue(APP_SCHEMA, "textStyle", 7),context));
        }
    }

    public DescriptionTextView(final Context context) {
        super(context);
        if (!this.isInEditMode()) {
            this.setTypeface(FontLib.init(7,context));
        }
    }
}
