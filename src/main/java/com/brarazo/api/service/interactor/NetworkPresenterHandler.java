/*
 * Turns a Throwable into one reaction: an HTTP error with the unauthorized code logs out through
 * Settings, an IOException shows the connection status, a null argument calls finish and so the
 * subclass's Finish, and any other throwable with a message goes to showError. Subclasses supply
 * showError and Finish.
 */
package com.brarazo.api.service.interactor;

import com.brarazo.app.Constants;
import com.brarazo.tools.Settings;
import com.brarazo.utilities.AppActivity;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

public abstract class NetworkPresenterHandler {

    public Settings settings;

    protected NetworkPresenterHandler(Settings settings){
        this.settings = settings;
    }

    public void onError(Throwable e) {

        String message = null;

        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();

            if(code==Constants.RESPONSE_CODE_UNAUTHORIZED){
                //Unauthorized
                logout();

            }
        }
        else if (e instanceof IOException) {
            AppActivity.showConnectionStatus(true);
        }
        else if(e!=null){
            message = e.getMessage();
        }else{
            finish();
        }

        // The HTTP and IO branches never set message, so any other HTTP code is dropped without a
        // call to showError.
        if(message != null){
            showError(message);
        }
    }

    protected abstract void showError(String message);

    protected void logout(){
        settings.logout();
    }

    protected void finish(){
        Finish();
    }

    protected abstract void Finish();
}
