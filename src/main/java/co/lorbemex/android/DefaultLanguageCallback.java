package co.lorbemex.android;

public class DefaultLanguageCallback implements UseCase.TaskListener {
    public final CallPresenter2 owner;

    public DefaultLanguageCallback(CallPresenter2 owner) {
        this.owner = owner;
    }

    /**
     * A failed load clears the default number but still marks fallback. Both paths set state
     * before sendPending so it sees the new values.
     */
    @Override
    public void onError() {
        owner.defaultNumber = null;
        CallPresenter2.setHasFallback(owner, true);
        CallPresenter2.sendPending(this.owner);
    }

    @Override
    public void onSuccess(Object result) {
        RequestHandler.RequestParams response = (RequestHandler.RequestParams) result;
        owner.defaultNumber = response.value;
        CallPresenter2.setHasFallback(owner, true);
        CallPresenter2.sendPending(this.owner);
    }
}
