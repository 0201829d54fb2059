package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Stand-in for room-rxjava2's RxRoom: the served room-rxjava2 versions (2.0.0, 2.8.x) don't match
 * this build's room-runtime 2.6.1, so the Single factory the generated DAOs call is written here.
 * The query runs when the Single is subscribed; an empty result set reaches the subscriber as
 * EmptyResultSetException, other exceptions as errors too.
 */
public class RxRoom {
    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
