/*
 * Static helpers that send log text, customer and device details, and notification opens to the
 * backend through the shared WebService router. Each call subscribes on a new thread, observes on
 * the Android main thread and returns at once without giving the caller any result. Most log
 * methods first drop null, empty and a fixed set of cancellation and timeout messages, then prefix
 * a version tag. Where Settings may be null, the token, language and currency fall back to empty
 * strings.
 */
package com.brarazo.api.talk;

import android.content.Context;

import com.brarazo.api.service.Router;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.NotificationOpen;
import com.brarazo.data.model.Success;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppTalk {

    /**
     * Sends only if the message passes the filter; the server gets the bearer token, public key,
     * language, currency and the prefixed text.
     */
    public static void sendMessageLog(String message, Settings settings) {

        // The first checks are exact matches, so "timeout" is dropped but "Read timeout" passes;
        // the interceptor check uses contains, so any text holding that class name followed by "@"
        // is dropped.
        if (message != null && !message.isEmpty() && !message.equals("Canceled") && !message.equals("stream was reset: CANCEL") && !message.equals("Socket closed")
                && !message.equals("timeout") && !message.equals("connect timed out") && !message.equals("SSL handshake timed out")
                && !message.contains("interceptor com.brarazo.api.service.AnalyticsInterceptor@")) {

            // "Boom" becomes " VERSION (78) - Boom", with a leading space that the other log
            // methods do not add.
            message = " VERSION (78) - " + message;

            // Each of the three ternaries checks settings separately, so a null Settings sends
            // empty strings for the token, language and currency but still sends the public key.
            WebService.getInstance().getRouter().sendMessageLog(settings != null ? settings.getCustomerTokenBearer() : "",
                    Tools.getPublicKey(), settings != null ? settings.getLanguage() : "", settings != null ? settings.getCurrency() : "",
                    message).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Success>() {
                        // All three callbacks are empty, so a failed send is neither retried nor
                        // reported and the response body is discarded.
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Success r) {
                        }
                    });
        }
    }

    /**
     * Sends only when settings is non-null and holds a non-empty bearer token; otherwise the
     * method does nothing. The request carries the device ID and model, the Firebase token, an
     * empty string in the sixth position, then the home and work Wi-Fi values in that order.
     */
    public static void logCustomer(String firebaseToken, String homeWifi, String workWifi, Settings settings) {

        if (settings != null && settings.getCustomerTokenBearer() != null && !settings.getCustomerTokenBearer().isEmpty()) {

            WebService.getInstance().getRouter().logCustomer(settings.getCustomerTokenBearer(),
                    Tools.getPublicKey(), Tools.getDeviceID(), Tools.getDeviceModel(),
                    firebaseToken, "", homeWifi, workWifi)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Success>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Success r) {
                        }
                    });
        }
    }

    /**
     * Uses the same filter as sendMessageLog but sends the message unprefixed and without
     * currency.
     */
    public static void sendSearchLiveLog(final Context context, String message, Settings settings) {

        if (message != null && !message.isEmpty() && !message.equals("Canceled") && !message.equals("stream was reset: CANCEL") && !message.equals("Socket closed")
                && !message.equals("timeout") && !message.equals("connect timed out") && !message.equals("SSL handshake timed out")
                && !message.contains("interceptor com.brarazo.api.service.AnalyticsInterceptor@")) {

            Router router = WebService.getInstance().getRouter();

            // The text goes to the router wrapped in a text/plain RequestBody rather than as a
            // plain String argument.
            RequestBody searchText = RequestBody.create(MediaType.parse("text/plain"), message);

            router.sendSearchLiveLog(settings != null ? settings.getCustomerTokenBearer() : "",
                    Tools.getPublicKey(), settings != null ? settings.getLanguage() : "", searchText)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<NotificationOpen>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(NotificationOpen item) {
                        }
                    });
        }
    }

    /**
     * Has no filter or null check on the ID, so every call sends a request with messageID as
     * given.
     */
    public static void sendNotificationOpened(final Context context, int messageID, Settings settings) {

        WebService.getInstance().getRouter().sendNotificationOpened(settings != null ? settings.getCustomerTokenBearer() : "",
                Tools.getPublicKey(), settings != null ? settings.getLanguage() : "", messageID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotificationOpen>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Unlike every other subscriber in this class, this one records both outcomes
                    // through Tools.logMessage.
                    @Override
                    public void onError(Throwable e) {
                        Tools.logMessage("sendNotificationOpened ", "onError");
                    }

                    @Override
                    public void onNext(NotificationOpen item) {
                        Tools.logMessage("sendNotificationOpened ", "onNext");
                    }
                });
    }

    /**
     * Same flow as sendMessageLog, but the interceptor check omits "@", so any message that merely
     * contains the class name is dropped.
     */
    public static void sendErrorLog(String message, Settings settings) {

        if (message != null && !message.isEmpty() && !message.equals("Canceled") && !message.equals("stream was reset: CANCEL") && !message.equals("Socket closed")
                && !message.equals("timeout") && !message.equals("connect timed out") && !message.equals("SSL handshake timed out")
                && !message.contains("interceptor com.brarazo.api.service.AnalyticsInterceptor")) {

            // No leading space here: "Boom" becomes "VERSION (78) - Boom".
            message = "VERSION (78) - " + message;

            WebService.getInstance().getRouter().sendErrorLog(settings != null ? settings.getCustomerTokenBearer() : "",
                    Tools.getPublicKey(), settings != null ? settings.getLanguage() : "", settings != null ? settings.getCurrency() : "",
                    message).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Success>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Success r) {
                        }
                    });
        }
    }

    /**
     * Takes no Settings, so only the public key and the text are sent; there is no token, language
     * or currency.
     */
    public static void sendCrashLog(String message) {

        if (message != null && !message.isEmpty() && !message.equals("Canceled") && !message.equals("stream was reset: CANCEL") && !message.equals("Socket closed")
                && !message.equals("timeout") && !message.equals("connect timed out") && !message.equals("SSL handshake timed out")
                && !message.contains("interceptor com.brarazo.api.service.AnalyticsInterceptor")) {

            // Two trailing newlines are added, so "NPE" is sent as "VERSION (78) - NPE" followed
            // by a blank line.
            message = "VERSION (78) - " + message + "\n\n";

            WebService.getInstance().getRouter().sendCrashLog(Tools.getPublicKey(), message)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Success>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Success r) {
                        }
                    });
        }
    }

    /**
     * Same filter and prefix as sendCrashLog, without the trailing newlines, sent to the router's
     * payment log call.
     */
    public static void sendPaymentLog(String message) {

        if (message != null && !message.isEmpty() && !message.equals("Canceled") && !message.equals("stream was reset: CANCEL") && !message.equals("Socket closed")
                && !message.equals("timeout") && !message.equals("connect timed out") && !message.equals("SSL handshake timed out")
                && !message.contains("interceptor com.brarazo.api.service.AnalyticsInterceptor")) {

            message = "VERSION (78) - " + message;

            WebService.getInstance().getRouter().sendPaymentLog(Tools.getPublicKey(), message)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Success>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Success r) {
                        }
                    });
        }
    }

    /**
     * Same shape as sendPaymentLog, sent through the router's validation log call.
     */
    public static void sendValidationLog(String message) {

        if (message != null && !message.isEmpty() && !message.equals("Canceled") && !message.equals("stream was reset: CANCEL") && !message.equals("Socket closed")
                && !message.equals("timeout") && !message.equals("connect timed out") && !message.equals("SSL handshake timed out")
                && !message.contains("interceptor com.brarazo.api.service.AnalyticsInterceptor")) {

            message = "VERSION (78) - " + message;

            WebService.getInstance().getRouter().sendValidationLog(Tools.getPublicKey(), message)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Success>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Success r) {
                        }
                    });
        }
    }

    /**
     * Same inputs and filter as sendErrorLog, sent through the router's image log call.
     */
    public static void sendImageLog(String message, Settings settings) {

        if (message != null && !message.isEmpty() && !message.equals("Canceled") && !message.equals("stream was reset: CANCEL") && !message.equals("Socket closed")
                && !message.equals("timeout") && !message.equals("connect timed out") && !message.equals("SSL handshake timed out")
                && !message.contains("interceptor com.brarazo.api.service.AnalyticsInterceptor")) {

            message = "VERSION (78) - " + message;

            WebService.getInstance().getRouter().sendImageLog(settings != null ? settings.getCustomerTokenBearer() : "",
                    Tools.getPublicKey(), settings != null ? settings.getLanguage() : "", settings != null ? settings.getCurrency() : "",
                    message)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Success>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Success r) {
                        }
                    });
        }
    }

    /**
     * Unlike sendSearchLiveLog, this sends the prefixed text as a String together with currency,
     * and it uses the filter without "@".
     */
    public static void sendSearchLog(String message, Settings settings) {

        if (message != null && !message.isEmpty() && !message.equals("Canceled") && !message.equals("stream was reset: CANCEL") && !message.equals("Socket closed")
                && !message.equals("timeout") && !message.equals("connect timed out") && !message.equals("SSL handshake timed out")
                && !message.contains("interceptor com.brarazo.api.service.AnalyticsInterceptor")) {

            message = "VERSION (78) - " + message;

            WebService.getInstance().getRouter().sendSearchLog(settings != null ? settings.getCustomerTokenBearer() : "",
                    Tools.getPublicKey(), settings != null ? settings.getLanguage() : "", settings != null ? settings.getCurrency() : "",
                    message).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Success>() {
                        // As elsewhere, the subscriber ignores completion, errors and the Success
                        // value.
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Success r) {
                        }
                    });
        }
    }
}
