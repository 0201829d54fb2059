package co.lorbemex.android;

/**
 * Once the SDK language is known, loads the audible messages in it and hands them to the use case.
 */
public class ActionCallback implements LocaleCallbacks.Listener {
    public final ActionPresenter presenter;

    public ActionCallback(ActionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLocaleChanged(String language) {
        ((AudibleMessageRepository) presenter.flag).load(language, new LoadCallback<CallStrings>() {
            @Override
            public void onSuccess(CallStrings value) {
                presenter.callback.onSuccess(new ActionPresenter.ActionResult(value));
            }

            @Override
            public void onError() {
                presenter.callback.onError();
            }
        });
    }
}
