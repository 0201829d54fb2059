/*
 * Marker view interface extending BaseView with no members of its own.
 */
package co.lorbemex.android;

public interface ContactCallback extends BaseView {
}
