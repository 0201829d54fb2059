/*
 * Lists the view operations, beyond those of BaseCallView, that a scheduled call screen must
 * provide.
 */
package co.lorbemex.android;

public interface ScheduledCallView extends BaseCallView {

    void close();

    void setButtonsVisible(boolean visible);

    void onScheduledCallDone();

    void completeScheduledCall();

    void openTimePicker();

    void showTime(String timeString);

    void finish();

    void cancelNotification();

}
