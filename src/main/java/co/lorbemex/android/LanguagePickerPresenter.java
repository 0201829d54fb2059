package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;

/**
 * Loads the configuration and the language list, then shows the list on the view once both the
 * list and the view are ready.
 */
public class LanguagePickerPresenter implements LanguagePresenter {

    public final TaskRunner executor;
    public final ContactListUseCase getLanguages;
    public final RequestHandler getDefaultLanguage;
    public final SaveLanguageTask saveLanguage;
    public final LanguagePickerView view;
    public final LocalRepository repository;
    public String defaultLanguage;
    public String initialLanguage;
    public ArrayList<String> languages;
    public boolean hasFallback;
    /**
     * The code picked in the list, and the code handed to the save task when Next is pressed.
     */
    public String selectedLanguageCode;
    public String savedLanguageCode;

    public LanguagePickerPresenter(LocalRepository localRepository,
                   TaskRunner taskRunner,
                   ContactListUseCase getLanguages,
                   RequestHandler getDefaultLanguage,
                   SaveLanguageTask saveLanguage,
                   LanguagePickerView view,
                   String initialLanguage) {
        super();
        this.repository = localRepository;
        // Every dependency except localRepository and initialLanguage is required. initialLanguage may be
        // null, in which case the fallback path in sendPending is used.
        this.executor = UjetUtils.requireNonNull(taskRunner);
        this.getLanguages = UjetUtils.requireNonNull(getLanguages);
        this.getDefaultLanguage = UjetUtils.requireNonNull(getDefaultLanguage);
        this.saveLanguage = UjetUtils.requireNonNull(saveLanguage);
        this.view = UjetUtils.requireNonNull(view);
        this.initialLanguage = initialLanguage;
    }

    /**
     * Static setter that returns the value it stores, so it can be used inside an expression.
     */
    public static boolean setHasFallback(LanguagePickerPresenter presenter, boolean hasFallback) {
        presenter.hasFallback = hasFallback;
        return hasFallback;
    }

    @Override
    public void start() {
        // Both tasks are started together and may finish in either order, so sendPending has to
        // cope with being called before languages is set.
        executor.runWithCallback(getDefaultLanguage, new RequestHandler.RequestResult(), new DefaultLanguageCallback(this));
        executor.runWithCallback(getLanguages, new ContactListUseCase.EmptyRequest(), new ListLoadCallback(this));
    }

    // Shows the loaded languages, preselecting the initial one or, failing that, the default one
    public static void sendPending(LanguagePickerPresenter presenter) {
        // This is safe to call more than once. It does nothing until languages is set and the
        // view is enabled. It also shows nothing when initialLanguage is null and hasFallback is
        // false.
        if (presenter.languages != null && presenter.view.isEnabled()) {
            if (presenter.initialLanguage != null) {
                presenter.view.showLanguages(presenter.languages, presenter.initialLanguage);
            } else if (presenter.hasFallback) {
                presenter.view.showLanguages(presenter.languages, presenter.defaultLanguage);
            }
        }
    }
}
