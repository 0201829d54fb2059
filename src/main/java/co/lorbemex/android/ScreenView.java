/*
 * View contract extending BaseCallView with readiness, greeting, step, back, retry and confirm
 * actions, menu, spinner, keyboard and title control.
 */
package co.lorbemex.android;

public interface ScreenView extends BaseCallView {
    boolean isReady();
    void applyGreetingTitle();
    void onBack();
    void setStep(int step);
    void onRetry();
    void onConfirm();
    void showMenu();
    void showSpinner();
    void showKeyboard();
    void hideKeyboard();
    void setTitle(String title);
}
