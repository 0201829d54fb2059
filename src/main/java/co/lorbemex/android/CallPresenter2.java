package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;

/**
 * Loads the configuration and the language list, then shows the list on chatSession once both the
 * list and the view are ready.
 */
public class CallPresenter2 implements LanguagePresenter {

    public final TaskRunner executor;
    public final ContactListUseCase callSource;
    public final RequestHandler callStore;
    public final SaveLanguageTask analytics;
    public final LanguagePickerView chatSession;
    public final LocalRepository repository;
    public String defaultNumber;
    public String initialName;
    public ArrayList<String> pendingIds;
    public boolean hasFallback;
    /**
     * The code picked in the list, and the code handed to the save task when Next is pressed.
     */
    public String selectedLanguageCode;
    public String savedLanguageCode;

    public CallPresenter2(LocalRepository localRepository,
                   TaskRunner taskRunner,
                   ContactListUseCase callSource,
                   RequestHandler callStore,
                   SaveLanguageTask analytics,
                   LanguagePickerView chatSession,
                   String initialName) {
        super();
        this.repository = localRepository;
        // Every dependency except localRepository and initialName is required. initialName may be
        // null, in which case the fallback path in sendPending is used.
        this.executor = UjetUtils.requireNonNull(taskRunner);
        this.callSource = UjetUtils.requireNonNull(callSource);
        this.callStore = UjetUtils.requireNonNull(callStore);
        this.analytics = UjetUtils.requireNonNull(analytics);
        this.chatSession = UjetUtils.requireNonNull(chatSession);
        this.initialName = initialName;
    }

    /**
     * Static setter that returns the value it stores, so it can be used inside an expression.
     */
    public static boolean setHasFallback(CallPresenter2 presenter, boolean hasFallback) {
        presenter.hasFallback = hasFallback;
        return hasFallback;
    }

    @Override
    public void start() {
        // Both tasks are started together and may finish in either order, so sendPending has to
        // cope with being called before pendingIds is set.
        executor.runWithCallback(callStore, new RequestHandler.RequestResult(), new DefaultLanguageCallback(this));
        executor.runWithCallback(callSource, new ContactListUseCase.EmptyRequest(), new ListLoadCallback(this));
    }

    // Shows the loaded languages, preselecting the initial one or, failing that, the default one
    public static void sendPending(CallPresenter2 presenter) {
        // This is safe to call more than once. It does nothing until pendingIds is set and the
        // view is enabled. It also shows nothing when initialName is null and hasFallback is
        // false.
        if (presenter.pendingIds != null && presenter.chatSession.isEnabled()) {
            if (presenter.initialName != null) {
                presenter.chatSession.showLanguages(presenter.pendingIds, presenter.initialName);
            } else if (presenter.hasFallback) {
                presenter.chatSession.showLanguages(presenter.pendingIds, presenter.defaultNumber);
            }
        }
    }
}
