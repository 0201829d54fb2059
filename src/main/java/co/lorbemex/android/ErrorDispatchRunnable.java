/*
 * Delivers a failed request's error. It maps the throwable to an error code, then either hands the
 * code to the queue's errorHandler or calls the request's own onFailure.
 */
package co.lorbemex.android;

public final class ErrorDispatchRunnable implements Runnable {
    public final HttpRequestQueue dispatcher;
    public final Throwable error;
    public final HttpRequestQueue.QueuedRequest callbackInfo;

    public ErrorDispatchRunnable(HttpRequestQueue dispatcher, Throwable error, HttpRequestQueue.QueuedRequest callbackInfo) {
        this.dispatcher = dispatcher;
        this.error = error;
        this.callbackInfo = callbackInfo;
    }

    @Override
    public final void run() {
        // Zero means no code; only a positive code is sent to errorHandler.
        int errorCode = 0;
        // A network error is replaced by an HttpRuntimeException, so the HttpRuntimeException branch below
        // handles it.
        Throwable cause = this.dispatcher.isNetworkError(this.error) ? new HttpRuntimeException() : this.error;
        // Branches are tested in order, so a throwable matching several types takes the first one.
        if (cause instanceof UnknownApiException) {
            errorCode = UjetErrorCode.AUTHENTICATION_ERROR.getErrorCode();
        } else if (cause instanceof JwtException) {
            errorCode = UjetErrorCode.AUTHENTICATION_JWT_ERROR.getErrorCode();
        } else if (cause instanceof HttpRuntimeException) {
            String requestUrl = callbackInfo.httpRequest.url;
            // This is a case-sensitive substring test on the whole URL. Any URL containing
            // "rating", "calls" or "chats", such as ".../calls/12", keeps errorCode 0 and reaches
            // the request's callback.
            if (kotlin.text.StringsKt.contains(requestUrl, "rating", false) ||
                    kotlin.text.StringsKt.contains(requestUrl, "calls", false) ||
                    kotlin.text.StringsKt.contains(requestUrl, "chats", false)) {
                // ignore network error for rating, call & chat
            } else {
                errorCode = UjetErrorCode.NETWORK_ERROR.getErrorCode();
            }
        }

        // When errorHandler takes the code, the request's callback is neither invoked nor cleared.
        if (errorCode > 0) {
            // can't handle this error here, let errorHandler do it.
            dispatcher.errorHandler.dispatchError(errorCode);
        } else {
            if (this.callbackInfo.callback != null) {
                this.callbackInfo.callback.onFailure(this.callbackInfo.httpRequest, cause);
            }
            // Clearing the callback after use means a second run delivers nothing.
            this.callbackInfo.callback = null;
        }
    }
}
