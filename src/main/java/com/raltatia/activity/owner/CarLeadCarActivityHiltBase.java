package com.raltatia.activity.owner;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Hilt base class that injects {@link CarLeadCarActivity} once a context is available.
 */
public abstract class CarLeadCarActivityHiltBase extends BaseActivity implements GeneratedComponentManagerHolder {

    /**
     * The Hilt component manager
     */
    private volatile ActivityComponentManager componentManagerCache;

    /**
     * Lock object
     */
    private final Object componentManagerLock = new Object();

    /**
     * Tracks whether or not the component is injected
     */
    private boolean injected = false;

    /**
     * Registers the listener at construction, before any context exists to trigger it.
     */
    CarLeadCarActivityHiltBase() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // Inject as soon as a context is available.
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }

        });
    }

    /**
     * Returns the Hilt ComponentManager
     */
    public final ActivityComponentManager componentManager() {
        // A set cache skips the lock; the second check under the lock keeps creation to one
        // manager.
        if (componentManagerCache == null) {
            synchronized (componentManagerLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    /**
     * Overridable hook; runs at most once per instance, under componentManagerLock.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory is handed to the Hilt factory as its delegate.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    /**
     * Calls inject on the Hilt injector extending this base class
     */
    protected void inject() {
        if (!injected) {
            // Set before the call, so repeated context callbacks or a failed inject never inject
            // again.
            injected = true;
            ((CarLeadCarActivityComponent) generatedComponent())
                    .inject((CarLeadCarActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
