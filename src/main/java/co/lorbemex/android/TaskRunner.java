/*
 * Runs UseCase instances on one of two executors and routes their results back. Each run method
 * stores params and a wrapping callback on the use case, then submits a Runnable that calls
 * execute. run and runWithCallback use mainExecutor with PrimaryCallback, and runOnBackground uses
 * backgroundExecutor with SecondaryCallback. Each wrapper hands outcomes to its own executor's
 * notifySuccess or notifyError together with the caller's listener. SimpleResultCallback stands in
 * when no listener is given.
 */
package co.lorbemex.android;

public class TaskRunner {
    public static TaskRunner instance;

    public final ThreadExecutor mainExecutor;
    public final ThreadExecutor backgroundExecutor;

    public TaskRunner(ThreadExecutor mainExecutor, ThreadExecutor backgroundExecutor) {
        this.mainExecutor = mainExecutor;
        this.backgroundExecutor = backgroundExecutor;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValues>
    void run(final UseCase<T, R> useCase, T params) {
        // params and callback live on the use case object and execute reads params at run time. If
        // the same instance is submitted twice before the first runs, both runs see the later
        // values.
        useCase.params = params;
        // This variant takes no listener, so results always go to a SimpleResultCallback.
        useCase.callback = new PrimaryCallback<>(new SimpleResultCallback<R>(), this);
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                useCase.execute(useCase.params);
            }
        });
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValues>
    void runOnBackground(final UseCase<T, R> useCase, T params,
                         UseCase.TaskListener callback) {
        useCase.params = params;
        // A null listener is replaced, so the wrapper always has a target to notify.
        if (callback == null) {
            useCase.callback = new SecondaryCallback<>(new SimpleResultCallback<R>(), this);
        } else {
            useCase.callback = new SecondaryCallback<>(callback, this);
        }
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                useCase.execute(useCase.params);
            }
        });
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValues>
    void runWithCallback(final UseCase<T, R> useCase, T params,
                         UseCase.TaskListener callback) {
        useCase.params = params;
        if (callback == null) {
            useCase.callback = new PrimaryCallback<>(new SimpleResultCallback<R>(), this);
        } else {
            useCase.callback = new PrimaryCallback<>(callback, this);
        }
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                useCase.execute(useCase.params);
            }
        });
    }

    /**
     * Delivers outcomes through mainExecutor, whichever executor ran the use case.
     */
    public static final class PrimaryCallback<V extends UseCase.ResponseValues>
            implements UseCase.TaskListener {
        public final TaskRunner owner;
        public final UseCase.TaskListener<V> callback;

        public PrimaryCallback(UseCase.TaskListener<V> callback, TaskRunner owner) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public void onError() {
            owner.mainExecutor.notifyError(callback);
        }

        @Override
        public void onSuccess(Object value) {
            // Unchecked cast to V: a use case that reports a value of another type fails only when
            // the listener uses it.
            owner.mainExecutor.notifySuccess((V) value, callback);
        }
    }

    /**
     * Delivers outcomes through backgroundExecutor, matching runOnBackground.
     */
    public static final class SecondaryCallback<V extends UseCase.ResponseValues>
            implements UseCase.TaskListener {
        public final TaskRunner owner;
        public final UseCase.TaskListener<V> callback;

        public SecondaryCallback(UseCase.TaskListener<V> callback, TaskRunner owner) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public void onError() {
            owner.backgroundExecutor.notifyError(callback);
        }

        @Override
        public void onSuccess(Object value) {
            owner.backgroundExecutor.notifySuccess((V) value, callback);
        }
    }
}
