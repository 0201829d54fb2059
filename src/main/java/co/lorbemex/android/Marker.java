/*
 * Empty marker interface: it declares no methods and only tags the types that implement it.
 */
package co.lorbemex.android;

public interface Marker {

}
