/*
 * Binder that holds its service only through a weak reference, so the binder does not keep the
 * service alive. get returns null once the service has been collected.
 */
package co.lorbemex.android;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * The weak reference binder
 */
public class WeakBinder<T extends CommunicationService> extends Binder {

    public final WeakReference<T> ref;

    public WeakBinder(T service) {
        this.ref = new WeakReference<>(service);
    }

    public T get() {
        return ref.get();
    }

}
