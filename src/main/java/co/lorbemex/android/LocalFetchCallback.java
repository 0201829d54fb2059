/*
 * Passes a local Company load on to the caller and then clears the repository's loading flag.
 */
package co.lorbemex.android;

/**
 * Callback for fetching the data locally from {@link CompanyRepository}.
 */
public class LocalFetchCallback implements LoadCallback<Company> {
    public final LoadCallback<Company> callback;
    public final CompanyRepository session;

    public LocalFetchCallback(CompanyRepository session, LoadCallback<Company> callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Company value) {
        // A locally loaded value first goes to the remote source's load and then to the caller;
        // the flag is cleared last, on success and on error alike.
        session.remoteSource.load(value);
        callback.onSuccess(value);
        CompanyRepository.setLoading(session, false);
    }

    @Override
    public void onError() {
        callback.onError();
        CompanyRepository.setLoading(session, false);
    }
}
