/*
 * Looks up a query string in the menu cache's findMenu and reports the resulting int through the
 * use-case callback.
 */
package co.lorbemex.android;

public class GetSelectedMenuId extends UseCase {

    public final MarkerListener provider;

    public GetSelectedMenuId(MarkerListener provider) {
        this.provider = provider;
    }

    @Override
    public void execute(RequestValues request) {
        // Precondition: request must be a LookupParams, otherwise the cast throws
        // ClassCastException.
        LookupParams requestValues = (LookupParams) request;
        // The provider must be a MenuCache; any other MarkerListener throws
        // ClassCastException.
        int result = ((MenuCache) provider).findMenu.indexOf(requestValues.query);

        // Zero means no menu was found
        if (result == 0) {
            callback.onError();
        } else {
            // Every other value, negative ones included, is wrapped in a LookupResult as its code.
            callback.onSuccess(new LookupResult(result));
        }
    }

    /**
     * Carries the query string passed to indexOf.
     */
    public static final class LookupParams implements RequestValues {
        public final String query;

        public LookupParams(String query) {
            this.query = query;
        }
    }

    public static final class LookupResult implements ResponseValues {
        public final int code;

        public LookupResult(int code) {
            this.code = code;
        }
    }
}
