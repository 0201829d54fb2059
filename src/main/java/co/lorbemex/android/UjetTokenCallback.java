package co.lorbemex.android;

/**
 * Receives the signed token of a {@link UjetRequestListener#onSignPayloadRequest} request.
 */
public interface UjetTokenCallback {

    void onToken(String token);

    void onError();
}
