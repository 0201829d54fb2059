package androidx.room;

/** Stand-in (see RxRoom): thrown when a query that must return a row returns none. */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
