package co.lorbemex.android;

/**
 * A unit of the SDK's work (a repository read, an API call) run by the {@link TaskRunner}: the
 * runner stores the request values and the listener on the use case, then calls
 * {@link #execute}; the use case reports through {@link #callback}.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValues> {

    public Q params;

    public TaskListener<P> callback;

    public abstract void execute(Q params);

    /** Input of a use case. */
    public interface RequestValues {
    }

    /** Output of a use case. */
    public interface ResponseValues {
    }

    /** Told the use case's result, or that it failed. */
    public interface TaskListener<R> {
        void onSuccess(R response);

        void onError();
    }
}
