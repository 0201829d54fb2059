/*
 * Delivers a completed HTTP response to the queued request's callback. For a success status, the
 * body is parsed to the request's response type. For an error status, the server's message is
 * extracted and logged. The callback is then cleared.
 */
package co.lorbemex.android;

public final class ResponseDispatchRunnable implements Runnable {
    public final HttpRequestQueue dispatcher;
    public final int statusCode;
    /**
     * Holds the response text that run parses as JSON.
     */
    public final String path;
    public final HttpRequestQueue.QueuedRequest callback;
    public final HeaderMap requestInfo;

    public ResponseDispatchRunnable(HttpRequestQueue dispatcher, int statusCode, String path, HttpRequestQueue.QueuedRequest callback, HeaderMap requestInfo) {
        this.dispatcher = dispatcher;
        this.statusCode = statusCode;
        this.path = path;
        this.callback = callback;
        this.requestInfo = requestInfo;
    }

    @Override
    public final void run() {
        HttpResponse response = null;
        // Any status below 400 counts as success, including 3xx; a 404, for example, takes the
        // error branch.
        if (this.statusCode < 400) {
            Object body = ((JsonConverter) this.dispatcher.serializer).parseJson(this.path, this.callback.responseType);
            response = new HttpResponse(this.statusCode, this.path, body, this.requestInfo);
        } else {
            ErrorResponse errorBody = ((JsonConverter) this.dispatcher.serializer).parseJson(this.path, ErrorResponse.class);
            // The message, not the raw text, becomes the body. If no ErrorResponse is parsed, the
            // body is null.
            String rawError = (errorBody != null) ? errorBody.message : null;
            response = new HttpResponse(this.statusCode, this.path, rawError, this.requestInfo);

            HttpMethod method = this.callback.httpRequest.method;
            String url = this.callback.httpRequest.url;
            Object[] args = new Object[]{method, url, this.statusCode, rawError};
            //noinspection unchecked
            Logger.info("%s %s => %d %s", args);
        }
        if (this.callback.callback != null) {
            this.callback.callback.onResponse(this.callback.httpRequest, response);
        }
        // Clearing the reference means a second run delivers nothing.
        this.callback.callback = null;
    }
}
