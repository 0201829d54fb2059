package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Provides executors for ui and background(i.e. IO) tasks.
 */
public class ExecutorProvider {

    public static ExecutorProvider instance;

    public final Executor mainExecutor;

    public final Executor ioExecutor;

    public ExecutorProvider() {
        new ExecutorWarmup();
        // At most three IO tasks run at once, and further tasks wait in the queue.
        ioExecutor = Executors.newFixedThreadPool(3);
        mainExecutor = new MainThreadExecutor();
    }

    /**
     * An {@link Executor} that posts runnables to the main thread.
     */
    public static class MainThreadExecutor implements Executor {

        public Handler mainHandler;

        public MainThreadExecutor() {
            // The handler is bound to the main looper whichever thread constructs it.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable runnable) {
            // The runnable is always posted, even from the main thread, so it never runs inline.
            mainHandler.post(runnable);
        }
    }
}
