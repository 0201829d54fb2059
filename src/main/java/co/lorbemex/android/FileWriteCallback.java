package co.lorbemex.android;

/**
 * Told by FileWriterThread, on the handler's thread, how a write ended: null on success, else the
 * exception.
 */
public interface FileWriteCallback {
    void onResult(Exception exception);
}
