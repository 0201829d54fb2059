package co.lorbemex.android;

/**
 * A runtime exception whose string form is only its detail message.
 */
public class UjetException extends RuntimeException {

    /**
     * Constructs an {@code UjetException} with the specified detail message.
     *
     * @param message the detail message.
     */
    public UjetException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        // Returns only the message, without the class name prefix that RuntimeException adds. A
        // null message gives null.
        return getMessage();
    }
}
