/*
 * Applies company settings from a connection use case result to a MenuController. It sets the
 * started and fallback flags from the company and applies fallback sensitivity. It then stores the
 * company on the controller and in its repository. Errors are ignored.
 */
package co.lorbemex.android;

public class CompanyCallback implements UseCase.TaskListener {

    public final MenuController owner;

    public CompanyCallback(MenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(Object object) {
        ConnectionUseCase.ConnectionResponse response = (ConnectionUseCase.ConnectionResponse) object;
        Company company = response.request;

        MenuController.setStarted(owner, company.isEmailEnhancementEnabled);
        MenuController.setFallbackEnabled(owner, company.isPstnFallbackEnabled);
        MenuController.applyFallbackSensitivity(owner, company);
        owner.config = company;
        owner.repository.setCompany(company);
    }
}
