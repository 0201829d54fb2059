package app.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A value handed out once through LiveData: the first reader of contentIfNotHandled or
 * handleContent takes it, later readers get nothing; peekContent and getContent always return it.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    public boolean getHasBeenHandled() {
        return hasBeenHandled;
    }

    /** Returns the content and marks it handled, or null when it was already handled. */
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    /** Runs fn with the content (null too: an event may carry none) unless it was already handled. */
    public void handleContent(Function1<? super T, Unit> fn) {
        if (!hasBeenHandled) {
            hasBeenHandled = true;
            fn.invoke(content);
        }
    }

    public T peekContent() {
        return content;
    }

    public T getContent() {
        return content;
    }
}
