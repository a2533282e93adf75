package com.brarazo.data.response;

/**
 * Has no fields, so any payload maps to an empty instance.
 */
public class HomeVideosResponse {
}
