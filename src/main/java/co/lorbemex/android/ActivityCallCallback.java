/*
 * Handles the outcome of a use-case task for an incoming call screen: success and failure both
 * open the schedule picker, but only while the presenter's view reports itself enabled.
 */
package co.lorbemex.android;

public class ActivityCallCallback implements UseCase.TaskListener {
    public final IncomingCallPresenter presenter;

    public ActivityCallCallback(IncomingCallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override    
    public void onSuccess(Object responseValue) {
        // The cast throws ClassCastException if the task reports any response type other than
        // IdValueResult.
        IdValueUseCase.IdValueResult result = (IdValueUseCase.IdValueResult) responseValue;
        if (this.presenter.view.isEnabled()) {
            this.presenter.view.openSchedulePicker();
        }
    }

    @Override    
    public void onError() {
        if (this.presenter.view.isEnabled()) {
            this.presenter.view.openSchedulePicker();
        }
    }
}
