package co.lorbemex.android;

public class CompanyLoadCallback implements UseCase.TaskListener {
    public final WebPagePresenterImpl callback;

    public CompanyLoadCallback(WebPagePresenterImpl callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        // The company is stored on the presenter and the context before the check, so both hold it
        // even on the error path.
        Company company = ((ConnectionUseCase.ConnectionResponse) response).request;
        callback.company = company;
        callback.repository.setCompany(company);
        // Without an FAQ page an active view goes back. An inactive view still runs
        // onCompanyLoaded.
        if (!WebPagePresenterImpl.isCompanyLoaded(callback) && callback.view.isEnabled()) {
            callback.view.onBack();
        } else {
            callback.onCompanyLoaded();
        }
    }

    @Override
    public void onError() {
        // do nothing
    }
}
