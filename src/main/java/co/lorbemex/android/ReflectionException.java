package co.lorbemex.android;

/**
 * A type the JSON adapters could not create or read by reflection.
 */
public class ReflectionException extends RuntimeException {

    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
