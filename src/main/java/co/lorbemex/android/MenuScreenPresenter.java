/*
 * Marker interface that adds no members to BaseView.
 */
package co.lorbemex.android;

public interface MenuScreenPresenter extends BaseView {

}
