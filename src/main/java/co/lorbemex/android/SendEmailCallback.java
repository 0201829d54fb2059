package co.lorbemex.android;

/**
 * Passes a support-desk answer on to a LoadCallback: the body of a 2xx response, else an error.
 */
public class SendEmailCallback<T> implements HttpCallback<T> {
    public final Object owner;
    public final LoadCallback<T> callback;

    public SendEmailCallback(Object owner, LoadCallback<T> callback) {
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
