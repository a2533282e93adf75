/*
 * A FrameLayout with only the code and XML constructors, so it can be used in layouts; it adds no
 * behaviour.
 */
package com.brarazo.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
