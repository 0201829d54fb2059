package co.lorbemex.android;

/**
 * What the in-call screen asks of its presenter (its buttons, the call service's state, the
 * unlock and after-hours results).
 */
public interface CallScreenActions extends Startable {
    void onCallTerminated();

    void onCallServiceStateChanged();

    void onMessageReceived(String message, String cancelReason);

    void onNoticeReceived(String message);

    void onNoCallService();

    void onCallServiceRetry();

    void onEndCallClicked();

    void onBiometricsRequested();

    void onSmartActionCanceled();

    void selectDeflection(int menuId, ContactMethod type, String target);

    void onResume();

    void onViewDetached();

    void stop();
}
