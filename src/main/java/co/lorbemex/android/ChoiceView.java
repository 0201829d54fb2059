/*
 * View contract for the call screen that adds one notification that a choice was selected.
 */
package co.lorbemex.android;

public interface ChoiceView extends BaseCallView {

    void onSelected();
}
