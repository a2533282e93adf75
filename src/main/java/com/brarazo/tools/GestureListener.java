/*
 * Turns a fling gesture into a left or right callback on the OnSwipe listener given at
 * construction.
 */
package com.brarazo.tools;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final OnSwipe onSwipe;

    public GestureListener(OnSwipe onSwipe) {
        this.onSwipe = onSwipe;
    }

    /**
     * Returning true claims the down event, so the rest of the gesture, including any fling, keeps
     * being delivered.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = true;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Only mostly horizontal flings count, and both distance and speed must exceed 100;
            // for example, x moving from 300 to 150 with a y change of 40 gives diffX -150 and
            // calls swipeLeft.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX < 0) {
                        onSwipe.swipeLeft();
                    } else {
                        onSwipe.swipeRight();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown by a callback, is printed and turned into a
            // false return instead of propagating.
            result = false;
        }
        return result;
    }

    public interface OnSwipe {
        void swipeLeft();
        void swipeRight();
    }
}
