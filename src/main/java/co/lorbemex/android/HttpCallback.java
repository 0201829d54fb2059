package co.lorbemex.android;

/**
 * Answer of a request run by the {@link HttpRequestQueue}: the parsed response (any status code),
 * or the failure that ended the request.
 */
public interface HttpCallback<T> {

    void onResponse(HttpRequest httpRequest, HttpResponse<T> response);

    void onFailure(HttpRequest httpRequest, Throwable throwable);
}
