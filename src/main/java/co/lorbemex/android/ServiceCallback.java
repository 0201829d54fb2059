/*
 * Handles a company connection result: success shows the company name when the view is enabled,
 * and both outcomes then set the owner's loading flag to true and call finishLoad.
 */
package co.lorbemex.android;

public class ServiceCallback implements UseCase.TaskListener {

  public final CompanyController owner;

  public ServiceCallback(CompanyController owner) {
    this.owner = owner;
  }

  @Override
  public void onError() {
    CompanyController.setLoading(owner, true);
    CompanyController.finishLoad(owner);
  }

  @Override
  public void onSuccess(Object value) {
    Company config = ((ConnectionUseCase.ConnectionResponse) value).request;
    if (owner.view.isEnabled()) {
      owner.view.setCompanyName(config.name);
    }

    CompanyController.setLoading(owner, true);
    CompanyController.finishLoad(owner);
  }
}
