/*
 * View contract that extends BaseView with a refresh hook.
 */
package co.lorbemex.android;

public interface RatingView extends BaseView {

    void onRefresh();
}
