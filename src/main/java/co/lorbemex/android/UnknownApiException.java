/*
 * Final UjetRuntimeException built from a message alone, with a null cause.
 */
package co.lorbemex.android;

public final class UnknownApiException extends UjetRuntimeException {
    public UnknownApiException(String s) {
        super(s, null);
    }
}
