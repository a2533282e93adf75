/*
 * Declares a single callback, onError, that receives a Throwable.
 */
package com.brarazo.api.service.interactor;

public interface NetworkInteractor {
    void onError(Throwable e);
}
