package co.lorbemex.android;

/**
 * Result of loading a value from a data source: the value, or that it could not be loaded.
 */
public interface LoadCallback<T> {
    void onSuccess(T value);

    void onError();
}
