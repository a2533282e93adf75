package com.daldezo.arvi.utils.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out one extra screen of items on each side of the visible ones,
 * so that their view holders (and players) exist before they scroll into view.
 */
public class PreCacheLinearLayoutManager extends LinearLayoutManager {

    public PreCacheLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        // Uses the inner size of the list: a list 1080 pixels wide with 24 pixels of padding on
        // each side lays out 1032 extra pixels before and after.
        int space = getOrientation() == HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        // Clamped at 0, because before the first layout the size is 0 and the padding would make
        // the space negative.
        extraLayoutSpace[0] = Math.max(0, space);
        extraLayoutSpace[1] = Math.max(0, space);
    }
}
