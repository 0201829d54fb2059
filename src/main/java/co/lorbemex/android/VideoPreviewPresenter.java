/*
 * Marker interface that adds nothing to BaseView.
 */
package co.lorbemex.android;

public interface VideoPreviewPresenter extends BaseView {
}
