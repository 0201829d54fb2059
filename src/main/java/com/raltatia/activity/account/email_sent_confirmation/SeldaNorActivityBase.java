/*
 * Activity base that, from construction on, arranges for its members to be injected once the
 * context becomes available, using the component viewed as SeldaNorActivityInjector. The component
 * comes from a manager that componentManager() creates on first use, and ViewModel lookups pass
 * through the injection library's activity factory, which wraps the inherited one.
 */
package com.raltatia.activity.account.email_sent_confirmation;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Hilt base for SeldaNorActivity. inject() casts this to that type, so subclasses
 * must match.
 */
public abstract class SeldaNorActivityBase extends AppCompatActivity
        implements GeneratedComponentManagerHolder {

    // Lazily created component manager, see componentManager().
    private volatile ActivityComponentManager componentManagerCache;

    /**
     * Guards creation of componentManagerCache; the volatile field makes the finished manager
     * visible to other threads.
     */
    private final Object componentLock = new Object();

    // Set once the members of this activity have been injected.
    private boolean injected = false;

    /**
     * Package-private, so subclasses must live in this package.
     */
    SeldaNorActivityBase() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // The listener is added during construction, so inject() runs when the context is first
        // available without any call from onCreate.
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
        // Checked and set without locking; listener calls after the first do nothing.
        if (!injected) {
            injected = true;
            ((SeldaNorActivityInjector) generatedComponent())
                    .injectEmailSentActivity((SeldaNorActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
