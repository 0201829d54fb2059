/*
 * Sends taps on the incoming call screen's button to that activity's call controller; a controller
 * that isn't an IncomingCallPresenter makes the cast throw.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;

/**
 * The incoming call screen's dismiss button: declines the call.
 */
public class DismissClickListener implements View.OnClickListener {
    public final UjetIncomingCallActivity activity;

    public DismissClickListener(UjetIncomingCallActivity activity) {
        this.activity = activity;
    }

    /**
     * The controller is looked up on each tap, not stored, so a tap reaches whichever controller
     * the activity holds then.
     */
    @Override
    public void onClick(View view) {
        ((IncomingCallPresenter) activity.getCallController()).declineCall();
    }
}
