/*
 * Listener for a LanguagePickerPresenter's default-language lookup. Success stores response.value
 * as the owner's defaultLanguage, and an error clears it to null. In both cases it sets the
 * fallback flag to true and then calls sendPending on the owner.
 */
package co.lorbemex.android;

public class DefaultLanguageCallback implements UseCase.TaskListener {
    public final LanguagePickerPresenter owner;

    public DefaultLanguageCallback(LanguagePickerPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        owner.defaultLanguage = null;
        // The flag is set before sendPending, so that call already sees it as true.
        LanguagePickerPresenter.setHasFallback(owner, true);
        LanguagePickerPresenter.sendPending(this.owner);
    }

    @Override
    public void onSuccess(Object result) {
        RequestHandler.RequestParams response = (RequestHandler.RequestParams) result;
        owner.defaultLanguage = response.value;
        LanguagePickerPresenter.setHasFallback(owner, true);
        LanguagePickerPresenter.sendPending(this.owner);
    }
}
