/*
 * Injection uses the Context passed to onReceive to fetch the receiver component, cast to
 * GalleRelAppWidgetProviderComponent. It runs before AppWidgetProvider dispatches the intent, so
 * the widget callbacks see injected fields.
 */
package com.raltatia.appwidget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base AppWidgetProvider that injects its dependencies on the first {@link #onReceive} call.
 */
public abstract class HiltAppWidgetProvider extends AppWidgetProvider {
    private volatile boolean injected = false;
    private final Object lock = new Object();

    protected void injectIfNeeded(Context context) {
        if (!injected) {
            synchronized (lock) {
                if (!injected) {
                    ((GalleRelAppWidgetProviderComponent)
                            BroadcastReceiverComponentManager.generatedComponent(context))
                            .injectProvider(UnsafeCasts.unsafeCast(this));
                    // Set only after injectProvider returns, so if injection throws, the next
                    // broadcast retries it; the volatile flag and the lock keep concurrent
                    // broadcasts from injecting twice.
                    injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        injectIfNeeded(context);
        super.onReceive(context, intent);
    }
}
