/*
 * Holds a lazily created ActivityComponentManager whose component, cast to
 * GalleRelCalendarActivityInjector, injects the activity. The listener added by the constructor
 * triggers inject, and the injected flag turns every later call into a no-op. Default view model
 * creation goes through Hilt's activity factory.
 */
package com.raltatia.activity.owner;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import androidx.lifecycle.ViewModelProvider;

/**
 * Supplies the injection component for GalleRelCalendarActivity and injects the activity when its
 * context first becomes available.
 */
public abstract class GalleRelCalendarActivityHiltBase extends BaseActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManagerCache;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    GalleRelCalendarActivityHiltBase() {
        // Hooking in from the constructor puts the listener in place before the context it waits
        // for is available.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        // The unsynchronized null check is the fast path once the manager is built; the second
        // check under componentManagerLock stops two racing threads from each creating a manager.
        if (componentManagerCache == null) {
            synchronized (componentManagerLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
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
        // Wraps the superclass factory, which Hilt falls back to for view models it does not
        // provide itself.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((GalleRelCalendarActivityInjector) generatedComponent()).inject((GalleRelCalendarActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
