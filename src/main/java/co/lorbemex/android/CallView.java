/*
 * Contract a call screen implements: loading, error and retry states, call details and state,
 * titles, messages, permission checks, the current step and menu-item lookup.
 */
package co.lorbemex.android;

import android.content.Context;

public interface CallView extends BaseView {

    void showLoading();
    void hideLoading();
    void showError();
    void showRetry();
    void finishCall();
    void showCallDetails(Context appContext, String callId, String companyName, String companyLogo);
    void setCallState(int state);
    boolean hasPermission(String permission);
    UploadMedia getMenuItem(int itemId);
    void showMessage(String msg);
    void showTitle(String title);
    void clearView();
    int getCurrentStep();
    void showProgress();
}
