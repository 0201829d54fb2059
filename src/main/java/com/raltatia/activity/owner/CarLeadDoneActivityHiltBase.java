/*
 * Connects CarLeadDoneActivity to Hilt. The constructor registers a listener that injects once the
 * activity's context is available. The injection runs through the component of one lazily built
 * ActivityComponentManager. View models requested without an explicit factory go through Hilt's
 * activity factory, wrapped around the default one.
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

abstract class CarLeadDoneActivityHiltBase extends BaseActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManagerCache;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    CarLeadDoneActivityHiltBase() {
        // Registering in the constructor, before any lifecycle call, means the listener cannot
        // miss the moment the context becomes available.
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
        // Double-checked locking on a volatile field builds the manager at most once, even when
        // several threads ask for it first.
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
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Guards against injecting twice if inject is reached again.
        if (!injected) {
            injected = true;
            ((CarLeadDoneActivityInjector) generatedComponent()).inject((CarLeadDoneActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
