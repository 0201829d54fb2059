/*
 * Two-way async result: onSuccess carries the value, and onFailure carries a message and its
 * cause.
 */
package app.di2;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFailure(String error, Throwable t);
}
