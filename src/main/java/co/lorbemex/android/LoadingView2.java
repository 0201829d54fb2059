/*
 * Marker view interface that declares no members beyond those of BaseView.
 */
package co.lorbemex.android;

public interface LoadingView2 extends BaseView { }
