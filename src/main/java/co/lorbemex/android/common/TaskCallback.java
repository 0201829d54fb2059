package co.lorbemex.android.common;

/**
 * Result of a background task: the value on success, or a failure without details.
 */
public interface TaskCallback<T> {

    void onTaskSuccess(T result);

    void onTaskFailure();
}
