/*
 * An empty contract for the entry screen's presenter, adding nothing to BaseView.
 */
package co.lorbemex.android;

public interface EntryPresenter extends BaseView {

}
