/*
 * Listener that copies the value of a RequestHandler.RequestParams result into the owner's
 * language; errors are ignored, so the previous language stays.
 */
package co.lorbemex.android;

/**
 * Stores the loaded value as the presenter's language.
 */
public class EmailLanguageCallback implements UseCase.TaskListener {

    public final EmailPresenter owner;

    public EmailLanguageCallback(EmailPresenter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        RequestHandler.RequestParams params = (RequestHandler.RequestParams) result;
        owner.language = params.value;
    }

    @Override
    public void onError() {
    }

}
