/*
 * Passes the request's token, email, type, message and metadata to startIvrCall on the pair's
 * second element. SubmitResultCallback later relays the string result or the error to this use
 * case's callback.
 */
package co.lorbemex.android;

import java.util.Map;

/**
 * Submits the request through the gateway.
 */
public class SubmitRequestUseCase extends UseCase {
    public final WeakPair gateway;

    public SubmitRequestUseCase(WeakPair gateway) {
        this.gateway = gateway;
    }

    @Override
    public void execute(RequestValues request) {
        // request must be a SubmitParams, otherwise the cast throws ClassCastException.
        SubmitParams requestValues = (SubmitParams) request;
        gateway.second.startIvrCall(requestValues.token, requestValues.email, requestValues.type, requestValues.message, requestValues.metadata, new SubmitResultCallback(this));
    }

    public static final class SubmitParams implements RequestValues {
        public final String token;
        public final String email;
        public final int type;
        public String message;
        /**
         * message and metadata stay mutable and are read only when execute runs.
         */
        public Map<String, Map<String, Object>> metadata;

        public SubmitParams(String token, String email, int type, String message, Map<String, Map<String, Object>> metadata) {
            this.token = token;
            this.email = email;
            this.type = type;
            this.message = message;
            this.metadata = metadata;
        }
    }

    public static final class SubmitResult implements ResponseValues {

        public SubmitResult(String flow) {
        }
    }
}
