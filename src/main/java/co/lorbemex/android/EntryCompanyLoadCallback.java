/*
 * Handles the company load for a CompanyController by writing straight into its fields and view.
 * On success it stores the company in the controller and its store, starts a language request with
 * EntryLanguageCallback, then updates the view only while it is enabled. On error it shows a
 * server error and finishes the view if enabled, and always marks the controller not loaded.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.company.LiteSdkSetting;

public class EntryCompanyLoadCallback implements UseCase.TaskListener<ConnectionUseCase.ConnectionResponse> {

    public final CompanyController controller;

    public EntryCompanyLoadCallback(CompanyController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(final ConnectionUseCase.ConnectionResponse response) {
        final Company company = response.request;
        controller.company = company;
        controller.companyStore.setCompany(company);
        controller.useCaseHandler.runWithCallback(controller.requestHandler,
                new RequestHandler.RequestResult(), new EntryLanguageCallback(controller));
        LiteSdkSetting setting = company.liteSdkSetting;
        if (controller.view.isEnabled()) controller.view.resetNextButton();
        if (controller.view.isEnabled()) {
            controller.view.setCompanyName(company.name);
            // The menu item is enabled only when there are two or more options.
            controller.view.setMenuItemEnabled(company.getOptions().length > 1);
        }
    }

    @Override
    public void onError() {
        if (controller.view.isEnabled()) {
            controller.view.showServerError();
            controller.view.finish();
        }
        CompanyController.setLoaded(controller, false);
    }
}
