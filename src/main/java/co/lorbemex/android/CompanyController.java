package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.company.FaqSetting;
import co.lorbemex.android.data.LocalRepository;

/**
 * The entry screen's presenter: loads the company (its name, languages and FAQ setting) once, then
 * only refreshes it on later starts. The callbacks (EntryCompanyLoadCallback, EntryLanguageCallback,
 * ServiceCallback) update the view while it is enabled.
 */
public class CompanyController implements EntryPresenter {
    public final UjetContext ujetContext;
    public final LocalRepository repository;
    public final LocalRepository companyStore;
    public final EntryView view;
    public final TaskRunner useCaseHandler;
    public final ConnectionUseCase connectionUseCase;
    public final GetMenus getMenus;
    public final RequestHandler requestHandler;
    public final ActionPresenter recorder;
    public Company company;
    public String language;
    public boolean loaded;
    public boolean loading;

    public CompanyController(UjetContext ujetContext, LocalRepository repository, EntryView view,
                             TaskRunner useCaseHandler, ConnectionUseCase connectionUseCase,
                             GetMenus getMenus, RequestHandler requestHandler, ActionPresenter recorder) {
        this.ujetContext = ujetContext;
        this.repository = repository;
        this.companyStore = repository;
        this.view = UjetUtils.requireNonNull(view);
        this.useCaseHandler = UjetUtils.requireNonNull(useCaseHandler);
        this.connectionUseCase = UjetUtils.requireNonNull(connectionUseCase);
        this.getMenus = getMenus;
        this.requestHandler = UjetUtils.requireNonNull(requestHandler);
        this.recorder = recorder;
    }

    public static void setLoaded(CompanyController controller, boolean loaded) {
        controller.loaded = loaded;
    }

    public static void setLoading(CompanyController controller, boolean loading) {
        controller.loading = loading;
    }

    /**
     * Ends a load: the Next button is usable again and the language item is enabled.
     */
    public static void finishLoad(CompanyController controller) {
        if (controller.view.isEnabled()) {
            controller.view.resetNextButton();
            controller.view.setMenuItemEnabled(controller.company != null
                    && controller.company.getOptions().length > 1);
        }
    }

    /**
     * The first start loads the company and the user's language; later starts refresh the company
     * from the server.
     */
    @Override
    public void start() {
        if (view.isEnabled()) {
            view.showNextLoading();
        }
        if (!loaded) {
            loaded = true;
            useCaseHandler.runWithCallback(connectionUseCase,
                    new ConnectionUseCase.ConnectionRequest(false), new EntryCompanyLoadCallback(this));
        } else {
            useCaseHandler.runWithCallback(connectionUseCase,
                    new ConnectionUseCase.ConnectionRequest(false, true), new ServiceCallback(this));
        }
    }

    /**
     * A company whose FAQ is available, with no menu key given, opens the FAQ page first.
     */
    public boolean isCompanySet() {
        if (company == null || !TextUtils.isEmpty(ujetContext.getMenuKey())) {
            return false;
        }
        FaqSetting faqSetting = company.faqSetting;
        return faqSetting != null && faqSetting.isAvailable();
    }
}
