package co.lorbemex.android;

/**
 * What happened to an incoming (scheduled) call, as kept in the local key-value store.
 */
public enum IncomingCallEvent {
    IncomingCallCanceled
}
