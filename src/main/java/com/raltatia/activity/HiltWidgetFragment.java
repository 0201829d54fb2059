/*
 * Base themed dialog fragment that hooks into a Hilt fragment component. componentManager()
 * creates the FragmentComponentManager on first use, getContext() and onGetLayoutInflater() hand
 * out wrappers bound to it, and both onAttach overloads build the context wrapper and call
 * inject(), which runs only once. The Activity overload also rejects a reattach to a different
 * activity.
 */
package com.raltatia.activity;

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

import com.raltatia.widget.ThemedDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Subclasses are injected on attach. inject() casts generatedComponent() to ActivityInjector and
 * UnsafeCasts.unsafeCast(this) to ActionDialog; if either cast fails, it throws ClassCastException.
 */
public abstract class HiltWidgetFragment extends ThemedDialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Created on first need from the host context and kept, so later getContext() calls return
     * this same object.
     */
    private ContextWrapper componentContext;
    /**
     * Taken from FragmentGetContextFix when the wrapper is built; true lets getContext() keep
     * returning the wrapper once the host context is null.
     */
    private boolean contextChecked;
    /**
     * volatile so a thread skipping the lock never sees a half-built manager.
     */
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    /**
     * Guards against double injection, since both onAttach overloads call inject().
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Locks only while the manager is still null; the repeated test inside stops a second
        // creation.
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Overridable factory for the manager, called at most once.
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
        // With no host and the fix not disabled, behaves like an unattached Fragment and returns
        // null.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Marked before the casts, so a ClassCastException is not followed by another attempt
            // on the next attach.
            injected = true;
            ((ActivityInjector) generatedComponent()).injectActivity((ActionDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach so the wrapper is built from the host context.
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context tied to this fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        boolean valid = true;
        // A null wrapper means first attach and passes; an existing wrapper must belong to the
        // same activity, or checkState fails.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            valid = false;
        }
        Preconditions.checkState(valid, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
