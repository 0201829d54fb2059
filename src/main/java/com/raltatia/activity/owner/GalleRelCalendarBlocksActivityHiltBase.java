/*
 * Creates one ActivityComponentManager on demand and caches it, and its component, cast to
 * GalleRelCalendarBlocksActivityInjector, injects the activity. The constructor's context listener
 * calls inject, which sets the injected flag first, so injection happens at most once. Default
 * view model requests go through Hilt's activity factory, wrapped around the default factory.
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
 * Supplies the injection component for GalleRelCalendarBlocksActivity and injects the activity
 * when its context first becomes available.
 */
public abstract class GalleRelCalendarBlocksActivityHiltBase extends BaseActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManagerCache;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    GalleRelCalendarBlocksActivityHiltBase() {
        // The listener must be added here, in the constructor, so it is registered before the
        // context it reacts to is set up.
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
        // Double-checked locking; the volatile field makes a manager built on one thread visible
        // to other threads without locking again.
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
        // Hilt's factory creates the view models it provides and delegates the rest to the
        // superclass factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((GalleRelCalendarBlocksActivityInjector) generatedComponent()).inject((GalleRelCalendarBlocksActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
