/*
 * Use case that asks its LocaleCallbacks client to load and gives it a ForwardingStringCallback
 * built on this handler. RequestParams carries a single string value.
 */
package co.lorbemex.android;

public class RequestHandler extends UseCase {

    public static final class RequestParams implements ResponseValues {
        public String value;

        public RequestParams(String value) {
            this.value = value;
        }
    }

    public static final class RequestResult implements RequestValues {
    }

    public final LocaleCallbacks client;

    public RequestHandler(LocaleCallbacks client) {
        this.client = client;
    }


    @Override
    public void execute(RequestValues requestValues) {
        // The cast needs a RequestResult; any other RequestValues throws ClassCastException.
        RequestResult result = (RequestResult) requestValues;
        client.load(new ForwardingStringCallback(this));
    }
}
