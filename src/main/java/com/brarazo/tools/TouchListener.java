/*
 * Reports horizontal drags as swipe callbacks while the finger is still moving, comparing each
 * move with the last recorded x position.
 */
package com.brarazo.tools;

import android.view.MotionEvent;
import android.view.View;

public class TouchListener implements View.OnTouchListener {

    private float initialX;
    private final GestureListener.OnSwipe onSwipe;

    public TouchListener(GestureListener.OnSwipe onSwipe) {
        this.onSwipe = onSwipe;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                break;

            // A move more than 10 pixels from the stored x fires once and then resets the stored
            // x, so a long drag fires repeatedly; for example, going from x 100 to 125 gives diffX
            // 25, which calls swipeLeft.
            case MotionEvent.ACTION_MOVE:
                float diffX;
                try {
                    diffX = event.getX() - initialX;
                    if (Math.abs(diffX) > 10) {
                        if (diffX > 0) {
                            onSwipe.swipeLeft();
                        } else {
                            onSwipe.swipeRight();
                        }
                        initialX = event.getX();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Returning true consumes every event, so the view's own touch and click handling never
        // receives them.
        return true;
    }
}
