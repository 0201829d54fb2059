/*
 * Forwards an id and value pair to the menu cache's findMenu.onEvent, then reports success with an
 * empty result.
 */
package co.lorbemex.android;

public class IdValueUseCase extends UseCase {
    public final MarkerListener gateway;

    public IdValueUseCase(MarkerListener gateway) {
        this.gateway = gateway;
    }

    @Override
    public void execute(RequestValues request) {
        // The request must be IdValueParams and the gateway a MenuCache; if either cast fails,
        // ClassCastException is thrown and nothing is forwarded.
        IdValueParams requestValues = (IdValueParams) request;
        ((MenuCache) gateway).findMenu.onEvent(requestValues.id, requestValues.value);
        // Success is reported only after onEvent returns, so an exception there skips the
        // callback.
        callback.onSuccess(new IdValueResult());
    }

    public static final class IdValueParams implements RequestValues {

        public final int id;
        public final String value;

        public IdValueParams(int id, String value) {
            this.id = id;
            this.value = value;
        }
    }

    public static final class IdValueResult implements ResponseValues {
    }

}
