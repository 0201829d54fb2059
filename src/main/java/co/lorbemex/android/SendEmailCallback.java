package co.lorbemex.android;

/**
 * Passes a support-desk answer on to a Callback2: the body of a 2xx response, else an error.
 */
public class SendEmailCallback<T> implements HttpCallback<T> {
    public final Object owner;
    public final Callback2<T> callback;

    public SendEmailCallback(Object owner, Callback2<T> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse<T> response) {
        if (response.statusCode >= 200 && response.statusCode < 300) {
            callback.onSuccess(response.body);
        } else {
            callback.onError();
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        callback.onError();
    }
}
