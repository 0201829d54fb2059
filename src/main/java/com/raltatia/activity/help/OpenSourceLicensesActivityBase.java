/*
 * Package-private activity base that injects an OpenSourceLicensesActivity subclass once its
 * context becomes available, through the component viewed as OpenSourceLicensesActivityInjector.
 * Construction registers the listener; the listener calls inject(), which fetches the component
 * via a manager built lazily by componentManager(). ViewModel lookups go through the injection
 * library's activity factory, which wraps the inherited one.
 */
package com.raltatia.activity.help;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

abstract class OpenSourceLicensesActivityBase extends BaseActivity implements
        GeneratedComponentManagerHolder {

    // Lazily created component manager, see componentManager().
    private volatile ActivityComponentManager componentManagerCache;

    /**
     * Protects the single creation of componentManagerCache in componentManager().
     */
    private final Object componentLock = new Object();

    // Set once the members of this activity have been injected.
    private boolean injected = false;

    /**
     * Package-private constructor, so subclasses must be declared in this package.
     */
    OpenSourceLicensesActivityBase() {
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
     * Protected so a subclass can supply a different manager; componentManager() calls it only
     * while the cached field is still null.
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
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Set before the injection call, so repeated listener callbacks inject just once and a
        // thrown exception is not retried.
        if (!injected) {
            injected = true;
            ((OpenSourceLicensesActivityInjector) generatedComponent())
                    .injectOpenSourceLicensesActivity((OpenSourceLicensesActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
