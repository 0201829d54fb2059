package co.lorbemex.android;

/**
 * Where the {@link TaskRunner} runs a use case, and how the use case's result reaches its listener.
 */
public interface ThreadExecutor {

    void execute(Runnable runnable);

    <V extends UseCase.ResponseValues> void notifySuccess(V response, UseCase.TaskListener<V> listener);

    <V extends UseCase.ResponseValues> void notifyError(UseCase.TaskListener<V> listener);
}
