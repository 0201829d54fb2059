package co.lorbemex.android;

/**
 * What a payload handed to {@link UjetRequestListener#onSignPayloadRequest} is signed for.
 */
public enum UjetPayloadType {
    AuthToken,
    CustomData
}
