/*
 * Runs use-case work on the supplied thread pool and posts each success or error notice to the
 * main looper, so listeners run on the main thread.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

public class BackgroundThreadExecutor implements ThreadExecutor {

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final ThreadPoolExecutor backgroundExecutor;

	public BackgroundThreadExecutor(ThreadPoolExecutor backgroundExecutor) {
		this.backgroundExecutor = backgroundExecutor;
	}

	@Override
	public void execute(Runnable command) {
		backgroundExecutor.execute(command);
	}

	@Override
	public <V extends UseCase.ResponseValues> void notifySuccess(V response, UseCase.TaskListener<V> listener) {
		// Posting rather than calling directly means the listener runs later on the main thread,
		// even when notified from the main thread.
		mainHandler.post(() -> listener.onSuccess(response));
	}

	@Override
	public <V extends UseCase.ResponseValues> void notifyError(UseCase.TaskListener<V> listener) {
        mainHandler.post(listener::onError);
	}
}
