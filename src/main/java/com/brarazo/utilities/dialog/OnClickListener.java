/*
 * No-argument callback the dialog builders run when a choice is confirmed.
 */
package com.brarazo.utilities.dialog;

public interface OnClickListener {
    void onClick();
}
