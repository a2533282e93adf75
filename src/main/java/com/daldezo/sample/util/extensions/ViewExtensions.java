package com.daldezo.sample.util.extensions;

import android.view.View;

/** Visibility helpers; a null view (one the layout lacks) is left alone. */
public final class ViewExtensions {

    /**
     * Holds static helpers only; never instantiated.
     */
    private ViewExtensions() {
    }

    public static void makeVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void makeGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
