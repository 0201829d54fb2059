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
        Company company = ((ConnectionUseCase.ResponseValue) response).company;
        callback.company = company;
        callback.ujetContext.setCompany(company);
        // The error screen and result 0 appear only on an active view. An inactive view still runs
        // onCompanyLoaded.
        if (!WebPagePresenterImpl.isCompanyLoaded(callback) && callback.view.isViewActive()) {
            callback.view.showErrorScreen();
            callback.view.finishWithResult(0);
        } else {
            callback.onCompanyLoaded();
        }
    }

    @Override
    public void onError() {
        // do nothing
    }
}
