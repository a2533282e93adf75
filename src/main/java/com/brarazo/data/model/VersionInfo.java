package com.brarazo.data.model;

/**
 * Wraps one Version under "data".
 */
public class VersionInfo {
    private Version data;

    public Version getData() {
        return data;
    }
}
