package com.daldezo.sample.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of a video row's media (player and picture); a plain FrameLayout usable in layouts. */
public class AdvancedFrameLayout extends FrameLayout {

    public AdvancedFrameLayout(Context context) {
        super(context);
    }

    public AdvancedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These constructors let layouts inflate it and styles apply to it.
     */
    public AdvancedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
