package co.lorbemex.android;

/**
 * Callback for fetching the data locally from {@link Session2}.
 */
public class LocalFetchCallback implements LoadCallback<Company> {
    public final LoadCallback<Company> callback;
    public final Session2 session;

    public LocalFetchCallback(Session2 session, LoadCallback<Company> callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Company value) {
        // Passes the local request to the remote source before reporting success, then clears the
        // session's loading flag.
        session.remoteSource.load(value);
        callback.onSuccess(value);
        Session2.setLoading(session, false);
    }

    @Override
    public void onError() {
        callback.onError();
        Session2.setLoading(session, false);
    }
}
