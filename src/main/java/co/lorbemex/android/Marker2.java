package co.lorbemex.android;

/**
 * Empty marker interface that declares no methods for implementers.
 */
public interface Marker2 {
}
