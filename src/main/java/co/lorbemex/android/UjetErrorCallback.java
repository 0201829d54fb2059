package co.lorbemex.android;

/**
 * Older form of {@link UjetErrorListener}: receives the error code and always counts as handling it.
 */
@Deprecated
public interface UjetErrorCallback {
    void onError(int errorCode);
}
