package com.brarazo.data.model;

import java.io.Serializable;

/**
 * Serializable, as its holder is; has no fields yet.
 */
public class ScreenItems implements Serializable {
}
