/*
 * Stores the second use-case outcome on a ResultHolder and asks the holder to notify the listener.
 */
package co.lorbemex.android;

/**
 * Second callback for the {@link ResultHolder}.
 */
public class SecondResultListener implements UseCase.TaskListener {

    public final ResultHolder owner;

    public final ResultHolder.ResultListener listener;

    public SecondResultListener(ResultHolder owner, ResultHolder.ResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object response) {
        // Success sets only secondResult and leaves hasSecondResult as it was; the listener is
        // called only once the first result is also present.
        owner.secondResult = (UseCase.ResponseValues) response;
        ResultHolder.notifyListener(owner, listener);
    }

    @Override
    public void onError() {
        // An error is marked by the flag alone, so the listener receives a null second result with
        // hasSecondResult true.
        ResultHolder.setHasSecondResult(owner, true);
        ResultHolder.notifyListener(owner, listener);
    }
}
