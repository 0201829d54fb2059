/*
 * Base activity that obtains its Hilt activity component lazily and injects itself once through
 * it. The constructor registers a context-available listener that calls inject() when the
 * activity's context is ready, and default view models come from Hilt's activity factory wrapped
 * around the inherited one.
 */
package com.raltatia.activity;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Injects through MainActivityComponent. UnsafeCasts.unsafeCast(this) must yield a MainActivity, or
 * inject() throws ClassCastException.
 */
public abstract class HiltComponentActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * volatile for the double-checked creation in componentManager().
     */
    private volatile ActivityComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    /**
     * Keeps inject() to a single run if the listener fires more than once.
     */
    private boolean injected = false;

    /**
     * Package-private; registering in the constructor, before any lifecycle callback, lets
     * injection run as soon as the context exists.
     */
    HiltComponentActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltComponentActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (cachedComponentManager == null) {
            // Only one manager is created, even when threads race past the first null test.
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Set before the casts, so a failed cast is not retried.
            injected = true;
            ((MainActivityComponent) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
