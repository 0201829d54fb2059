/*
 * Base activity that wires Hilt injection into AddPaymentActivity. The constructor registers a
 * listener that calls inject once the activity has a context. inject casts the generated
 * component, taken from a lazily created ActivityComponentManager, to AddPaymentActivityComponent
 * and passes the activity to it. The injected flag makes repeat calls no-ops, and view models are
 * created through Hilt's activity factory wrapped around the default one.
 */
package com.raltatia.activity.account;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Base activity that injects {@link AddPaymentActivity} through Hilt once a context is available.
 */
public abstract class HiltAddPaymentActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the lock-free first check in componentManager sees only a completely built
     * manager.
     */
    private volatile ActivityComponentManager componentManagerCache;

    // Lock to allow double checked locking on componentManagerCache
    private final Object componentLock = new Object();

    /**
     * Guards inject so members are filled only once per activity instance.
     */
    private boolean injected = false;

     /**
      * Package-private constructor. Registering the listener here ties injection to the moment the
      * context becomes available.
      */
     HiltAddPaymentActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // The listener is the only caller of inject in this class.
                inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the outer test skips the lock after creation, and the inner test
        // prevents a second manager when two threads race.
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    /**
     * Creates the component manager for this Activity.
     **/
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the single cached manager, so all callers see the same component.
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects the <code>AddPaymentActivity</code> once.
     */
    protected void inject() {
        if (!injected) {
            // Flipping the flag before the cast and injection means a nested call during injection
            // returns immediately.
            injected = true;
            ((AddPaymentActivityComponent) generatedComponent()).inject((AddPaymentActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
