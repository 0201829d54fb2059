/*
 * Base activity that injects a subclass's members once its context becomes available, and exposes
 * the injection component through a lazily built manager. The constructor registers the listener,
 * the listener calls inject(), and inject() reads generatedComponent(), which creates the manager
 * on first use. ViewModel creation is routed through the injection library's activity factory,
 * which is given the inherited factory.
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

public abstract class HiltInjectableActivity extends BaseActivity implements
        GeneratedComponentManagerHolder {
    // Lazily created component manager, see componentManager().
    private volatile ActivityComponentManager componentManagerCache;

    /**
     * Lock for the one-time creation of componentManagerCache; once the volatile field is set,
     * readers never take it.
     */
    private final Object componentLock = new Object();

    // Set once the members of this activity have been injected.
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    HiltInjectableActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    public final ActivityComponentManager componentManager() {
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                // Rechecked inside the lock so two threads that both passed the first check still
                // create only one manager.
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
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so later listener calls do nothing, and an injection that
            // throws is not attempted again.
            injected = true;
            ((UberActivityComponent) generatedComponent()).inject((UberActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
