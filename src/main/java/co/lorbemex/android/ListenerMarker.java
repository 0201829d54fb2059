/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package co.lorbemex.android;

public interface ListenerMarker {
}
