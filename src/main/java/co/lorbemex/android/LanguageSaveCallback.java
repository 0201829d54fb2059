package co.lorbemex.android;

/**
 * After the picked language is saved, applies it and leaves the picker while the view is enabled.
 */
public class LanguageSaveCallback implements UseCase.TaskListener {
    public final CallPresenter2 presenter;

    public LanguageSaveCallback(CallPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        if (presenter.chatSession.isEnabled()) {
            presenter.chatSession.onLanguageSelected(presenter.savedLanguageCode);
            presenter.chatSession.navigateBack();
        }
    }

    @Override
    public void onError() {
        if (presenter.chatSession.isEnabled()) {
            presenter.chatSession.navigateBack();
        }
    }
}
