/*
 * Base activity that wires Hilt injection into its lifecycle. The constructor registers a
 * context-available listener, and that listener calls inject. inject lazily builds the component
 * manager, fetches the generated component and hands this activity, cast to SignInActivity, to
 * SignInActivityInjector. The component manager is created at most once under a lock and cached in
 * a volatile field. Subclasses must be SignInActivity instances, and the generated component must
 * implement SignInActivityInjector, or the casts in inject fail at runtime.
 */
package com.raltatia.activity;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Hilt base activity that injects {@link SignInActivity} once a context is available.
 */
public abstract class HiltInjectedActivity
        extends AppCompatActivity
        implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManagerCache;
    private final Object componentLock = new Object();
    private boolean injected = false;

    HiltInjectedActivity() {
        _initHiltInternal();
    }

    // Inject as soon as a context is available
    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the field is set, and the
     * second check inside the lock keeps two threads from each creating a manager.
     */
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
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Do the injection into the Activity, only once.
     */
    protected void inject() {
        // The flag is set before injecting, so a second context-available callback or a direct
        // call does nothing.
        if (!injected) {
            injected = true;
            SignInActivityInjector component = (SignInActivityInjector) generatedComponent();
            SignInActivity signInActivity =
                    (SignInActivity) UnsafeCasts.unsafeCast(this);
            component.injectActivity(signInActivity);
        }
    }
}
