/*
 * Runs work and use-case callbacks on the Android main thread. All three methods follow one
 * pattern: on the main thread they run at once and synchronously, and on any other thread they
 * post to a Handler bound to the main looper, so the work runs later in the main queue's order.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor implements ThreadExecutor {

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(final Runnable runnable) {
        // A thread without a looper gets null here, which never equals the main looper, so its
        // work is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    @Override
    public <V extends UseCase.ResponseValues> void notifySuccess(
            final V response, final UseCase.TaskListener<V> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onSuccess(response);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }

    @Override
    public <V extends UseCase.ResponseValues> void notifyError(final UseCase.TaskListener<V> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onError();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }
}
