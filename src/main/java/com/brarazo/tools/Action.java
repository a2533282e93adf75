/*
 * Plays a short nudge animation on a view: it slides the view 100 pixels left and back twice, then
 * fades it out.
 */
package com.brarazo.tools;

import android.view.View;

public class Action {

    /**
     * Each step is started from the previous step's end action, so the four half-second moves run
     * in strict sequence, about two seconds in all, before the fade begins; the fade itself uses
     * the default duration. The parameter is final so the nested runnables can capture it.
     */
    public static void animateSwipe(final View view){
        view.animate()
                .translationX(-100)
                .setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate()
                        .translationX(0)
                        .setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.animate()
                                .translationX(-100)
                                .setDuration(500).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                view.animate()
                                        .translationX(0)
                                        .setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fading only sets alpha to 0 and does not change
                                        // visibility, so the view still takes its layout space and
                                        // can still receive touches.
                                        view.animate()
                                                .alpha(0)
                                                .start();
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
            }
        }).start();
    }


}
