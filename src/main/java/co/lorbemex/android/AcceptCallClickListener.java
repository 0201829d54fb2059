/*
 * Turns a tap on the view it is set on into accepting the incoming call, through the call
 * controller of the activity it was built with.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;

public class AcceptCallClickListener implements View.OnClickListener {
    public final UjetIncomingCallActivity activity;

    public AcceptCallClickListener(UjetIncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // activity.callController must be an IncomingCallPresenter, or this cast throws.
        IncomingCallPresenter controller =
                (IncomingCallPresenter) this.activity.getCallController();
        // The controller is read from the activity on each tap, not when the listener is built.
        controller.acceptCall();
    }
}
