/*
 * Passes each locale string it receives to the handler's callback as a success carrying new
 * request params.
 */
package co.lorbemex.android;

/**
 * {@link String} forwarding callback.
 */
public class ForwardingStringCallback implements LocaleCallbacks.Listener {
    public final RequestHandler callback;

    public ForwardingStringCallback(RequestHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onLocaleChanged(String string) {
        callback.callback.onSuccess(new RequestHandler.RequestParams(string));
    }
}
