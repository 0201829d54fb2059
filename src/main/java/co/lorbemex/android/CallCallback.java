/*
 * Takes the result of a call lookup task for an IncomingCallPresenter: success stores the Call in
 * the repository and handles it, and failure clears call state and dismisses the view.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class CallCallback implements TaskCallback {
    public final IncomingCallPresenter owner;

    public CallCallback(IncomingCallPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccess(Object value) {
        Call call = (Call) value;
        // A result that arrives after the presenter has timed out is dropped.
        if (!owner.timedOut) {
            owner.repository.setCall(call);
            owner.handleCallInfo(call);
        }
    }

    @Override
    public void onTaskFailure() {
        IncomingCallPresenter.clearCallState(owner);
        owner.dismissView();
    }
}
