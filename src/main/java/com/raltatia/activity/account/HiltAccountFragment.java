/*
 * Base for AccountFragment, built on AbstractLoginSignupFragment, that performs Hilt injection
 * when the fragment attaches. Each onAttach overload builds a context wrapper around the host
 * context once, then calls inject, which gets the generated component from a lazily created
 * FragmentComponentManager. After that, getContext returns the wrapper, and onGetLayoutInflater
 * hands out an inflater bound to a wrapper so inflated views see the component context. A fragment
 * reattached to a different activity fails a state check, and the injected flag limits injection
 * to one run.
 */
package com.raltatia.activity.account;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base fragment that injects {@link AccountFragment} through Hilt when it is attached.
 */
public abstract class HiltAccountFragment extends AbstractLoginSignupFragment
        implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked read in componentManager sees a fully constructed manager
     * without taking the lock.
     */
    private volatile FragmentComponentManager componentManagerHolder;

    // Lock to allow double checked locking on componentManagerHolder.
    private final Object componentLock = new Object();

    /**
     * Built once from the host context on first attach and never replaced. That is why
     * onAttach(Activity) requires later attaches to use the same activity.
     */
    private ContextWrapper baseContext;
    /**
     * Holds whether the get-context fix flag is disabled, read when the wrapper was built.
     * getContext uses it to decide whether to keep returning the wrapper after the host context is
     * gone.
     */
    private boolean contextInitialized;

    private void initializeComponentContext() {
        // Only the first call builds the wrapper. Later calls leave it in place even if the host
        // context has changed.
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerHolder == null) {
            synchronized (componentLock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = createComponentManager();
                }
            }
        }
        return componentManagerHolder;
    }

    /**
     * Creates a new component manager instance. This method is called only once
     * per fragment. Subclasses may override it.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: after detach, super.getContext() is null. With the fix enabled the flag is
        // false and null is returned; with it disabled the old wrapper is still returned.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        // Reaching this point before any attach builds the wrapper from the current host context.
        initializeComponentContext();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private boolean injected = false;

    /**
     * Injects the <code>AccountFragment</code> once.
     */
    protected void inject() {
        // Set before injecting, so when both onAttach overloads run for one attach, the second
        // call does nothing.
        if (!injected) {
            injected = true;
            ((AccountFragmentComponent) generatedComponent()).inject((AccountFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // The superclass attach must run first so super.getContext() is non-null when the wrapper
        // is built.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    // Make the component context accessible from the layout in LayoutInflater.
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning keeps the inflater's settings but swaps in a component-aware context for views
        // inflated by this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The component context must wrap the same activity on every attach.
        ContextWrapper wrappedActivity = baseContext;
        // Passes on the first attach because no wrapper exists yet. On a later attach, it fails if
        // the wrapper's activity differs from the new one.
        Preconditions.checkState(
                wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initializeComponentContext();
        // Injection is requested from both attach paths; the injected flag keeps it to once.
        inject();
    }
}
