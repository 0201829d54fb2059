/*
 * One ActivityComponentManager is created lazily and cached, and its component does the injection
 * through the GalleRelAccessActivityInjector cast. The listener that the constructor registers
 * calls inject, and the injected flag stops any later call from injecting again.
 * getDefaultViewModelProviderFactory routes default view model creation through Hilt's activity
 * factory.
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
 * Supplies the injection component for GalleRelAccessActivity and injects the activity once its
 * context is available.
 */
public abstract class GalleRelAccessActivityHiltBase extends BaseActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManagerCache;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    GalleRelAccessActivityHiltBase() {
        // Running this in the constructor ensures the listener exists before the context it waits
        // for becomes available.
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
        // Double-checked locking: the volatile field publishes the finished manager, and the
        // recheck inside the lock prevents a second one from being built.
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
        // Hilt's factory creates the view models it provides and passes the rest to the default
        // factory given here.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((GalleRelAccessActivityInjector) generatedComponent()).inject((GalleRelAccessActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
