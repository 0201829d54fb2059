/*
 * View contract that adds dismissing itself and finishing its activity to BaseCallView.
 */
package co.lorbemex.android;

public interface ControlsView extends BaseCallView {
    void dismissView();

    void finishActivity();
}
