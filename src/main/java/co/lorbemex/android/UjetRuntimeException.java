/*
 * Unchecked exception that carries a message and an optional cause.
 */
package co.lorbemex.android;

public class UjetRuntimeException extends RuntimeException {
    public UjetRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
