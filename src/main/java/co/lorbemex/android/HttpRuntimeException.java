package co.lorbemex.android;

/**
 * A request that could not reach the support desk (no network, timeout or unknown host).
 */
public final class HttpRuntimeException extends UjetRuntimeException {
    public HttpRuntimeException() {
        super("Network error", null);
    }
}
