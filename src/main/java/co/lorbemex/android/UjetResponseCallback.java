package co.lorbemex.android;

/**
 * Told when a request to the SDK (such as ending the ongoing communication) has finished.
 */
public interface UjetResponseCallback {
    void onFinished();
}
