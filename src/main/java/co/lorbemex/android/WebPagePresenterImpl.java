package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

/**
 * The FAQ web page's presenter: loads the company and shows its FAQ page; the footer button
 * leads on to the contact menu.
 */
public class WebPagePresenterImpl implements WebPagePresenter {
    public final ScreenView view;
    public final UjetContext ujetContext;
    public final LocalRepository repository;
    public final int menuId;
    public final boolean faqType;
    public final TaskRunner useCaseHandler;
    public final GetMenus getMenus;
    public final LoginResult getMenu;
    public final ConnectionUseCase getCompany;
    public Company company;

    public WebPagePresenterImpl(ScreenView view, UjetContext ujetContext, LocalRepository repository,
                                int menuId, boolean faqType, TaskRunner useCaseHandler,
                                GetMenus getMenus, LoginResult getMenu, ConnectionUseCase getCompany) {
        this.view = UjetUtils.requireNonNull(view);
        this.ujetContext = ujetContext;
        this.repository = repository;
        this.menuId = menuId;
        this.faqType = faqType;
        this.useCaseHandler = UjetUtils.requireNonNull(useCaseHandler);
        this.getMenus = getMenus;
        this.getMenu = getMenu;
        this.getCompany = UjetUtils.requireNonNull(getCompany);
    }

    /**
     * The company counts as loaded when it has an FAQ page to show.
     */
    public static boolean isCompanyLoaded(WebPagePresenterImpl presenter) {
        return presenter.company != null && presenter.company.faqSetting != null
                && presenter.company.faqSetting.isAvailable();
    }

    /**
     * A page already shown is kept; otherwise the company is loaded first.
     */
    @Override
    public void start() {
        if (view.isReady()) {
            return;
        }
        useCaseHandler.runWithCallback(getCompany, new ConnectionUseCase.ConnectionRequest(false),
                new CompanyLoadCallback(this));
    }

    public void onCompanyLoaded() {
        if (isCompanyLoaded(this) && view.isEnabled()) {
            view.applyGreetingTitle();
            view.setTitle(company.faqSetting.url);
        }
    }

    public void onFooterButtonClicked() {
        if (view.isEnabled()) {
            view.setStep(menuId);
        }
    }
}
