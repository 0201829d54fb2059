package co.lorbemex.android;

/**
 * After the picked language is saved, applies it and leaves the picker while the view is enabled.
 */
public class LanguageSaveCallback implements UseCase.TaskListener {
    public final LanguagePickerPresenter presenter;

    public LanguageSaveCallback(LanguagePickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        if (presenter.view.isEnabled()) {
            presenter.view.onLanguageSelected(presenter.savedLanguageCode);
            presenter.view.navigateBack();
        }
    }

    @Override
    public void onError() {
        if (presenter.view.isEnabled()) {
            presenter.view.navigateBack();
        }
    }
}
