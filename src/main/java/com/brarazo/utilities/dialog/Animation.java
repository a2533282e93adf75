/*
 * Declares four named animation kinds: POP, SIDE, SLIDE and ZOOM.
 */
package com.brarazo.utilities.dialog;

public enum Animation {
    POP,
    SIDE,
    SLIDE,
    ZOOM
}
