/*
 * Maps an integer font code to a typeface loaded from the app's fonts asset folder, so each custom
 * view in this package can turn its textStyle attribute, possibly shifted by 7 for non-English
 * text, into a font. Codes without a case, and any RuntimeException while loading, yield
 * Typeface.DEFAULT. The method keeps no state, so each call builds its typeface afresh.
 */
package com.brarazo.ui.components.font;

import android.content.Context;
import android.graphics.Typeface;

public class FontLib {
    public static Typeface init(int fontType, Context context) {
        Typeface typeface = null;
        try {
            // Several codes share a file: 1 and 12 load Roboto-Light, 3 and 10 Roboto-Italic, 20
            // and 50 Helvetica, and 13 and 43 Cairo-SemiBold. With the +7 shift used by the
            // localised views, code 3 becomes 10, so italic stays Roboto-Italic in both languages.
            switch (fontType) {
                case 0:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                    break;
                case 1:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                    break;
                // Code 12 is textStyle 5 plus 7; unlike 5 (Bebas) it loads Roboto-Light.
                case 12:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                    break;
                case 5:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Bebas.ttf");
                    break;
                case 6:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                    break;
                case 2:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                    break;
                case 3:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
                    break;
                case 7:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");
                    break;
                case 8:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Light.ttf");
                    break;
                case 9:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
                    break;
                case 10:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
                    break;
                case 20:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica.ttf");
                    break;

                /************************** Helvetica  **************************/
                case 50:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica.ttf");
                    break;

                case 70:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HPSimplifiedW01-Light.ttf");
                    break;
                case 71:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HPSimplifiedW01-Regular.ttf");
                    break;

                /************************** Others **************************/
                case 13:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-SemiBold.ttf");
                    break;
                case 43:
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-SemiBold.ttf");
                    break;

                // Any code without a case falls back to the platform default, such as 4, or the 11
                // that a localised view derives from textStyle 4.
                default:
                    typeface = Typeface.DEFAULT;
            }
            return typeface;

        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
