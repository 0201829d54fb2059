/*
 * Adapts a LoadCallback for ConnectionUseCase. A Company result is wrapped in a
 * ConnectionResponse, and errors pass straight through.
 */
package co.lorbemex.android;

public class ResultCallbackAdapter implements LoadCallback {
    public final ConnectionUseCase presenter;

    public ResultCallbackAdapter(ConnectionUseCase presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        Company company = (Company) result;
        presenter.callback.onSuccess(new ConnectionUseCase.ConnectionResponse(company));
    }

    @Override
    public void onError() {
        presenter.callback.onError();
    }
}
