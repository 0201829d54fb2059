package co.lorbemex.android;

/**
 * First callback for the {@link ResultHolder}; {@link SecondResultListener} is the second.
 */
public class FirstResultListener implements UseCase.TaskListener {

    public final ResultHolder owner;

    public final ResultHolder.ResultListener listener;

    public FirstResultListener(ResultHolder owner, ResultHolder.ResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * A success stores the first result. An error only marks it received, leaving it null.
     */
    @Override
    public void onSuccess(Object response) {
        owner.result = (UseCase.ResponseValues) response;
        ResultHolder.notifyListener(owner, listener);
    }

    @Override
    public void onError() {
        ResultHolder.setHasResult(owner, true);
        ResultHolder.notifyListener(owner, listener);
    }
}
