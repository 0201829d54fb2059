/*
 * Loads a Company from a remote source and falls back to a local source when the remote load
 * fails. While the loading flag is set, load skips the remote source and goes straight to the
 * local one. Local results pass through LocalFetchCallback, which clears the flag afterwards.
 */
package co.lorbemex.android;

import java.lang.ref.WeakReference;

public class CompanyRepository implements ListenerMarker {

    public static WeakReference<CompanyRepository> instance;

    public ContentSource remoteSource;
    public ContentSource localSource;
    public boolean loading;

    public CompanyRepository(ContentSource remoteSource, ContentSource localSource) {
        this.remoteSource = remoteSource;
        this.localSource = localSource;
    }

    /**
     * Writes the flag on the given repository and returns the value written.
     */
    public static boolean setLoading(CompanyRepository session, boolean loading) {
        session.loading = loading;
        return loading;
    }

    public final void fetchLocal(LoadCallback<Company> callback) {
        localSource.loadWithCallback(new LocalFetchCallback(this, callback));
    }

    /**
     * A remote success goes to the caller unchanged; only a remote error starts the local load.
     */
    public void load(final LoadCallback<Company> callback) {
        if (loading) {
            fetchLocal(callback);
        } else {
            remoteSource.loadWithCallback(new LoadCallback<Company>() {
                @Override
                public void onSuccess(Company value) {
                    callback.onSuccess(value);
                }

                @Override
                public void onError() {
                    localSource.loadWithCallback(new LocalFetchCallback(CompanyRepository.this, callback));
                }


            });

        }
    }
}
