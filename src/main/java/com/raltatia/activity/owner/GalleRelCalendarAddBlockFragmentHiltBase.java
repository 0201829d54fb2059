/*
 * Sets up the Hilt plumbing for GalleRelCalendarAddBlockFragment. It keeps a lazily cached
 * FragmentComponentManager and a context wrapper around the host that getContext returns, and it
 * clones the inflater into a wrapper. Both onAttach overloads call initializeComponentContext and
 * then inject, and the hiltContext null check keeps the first wrapper for later calls.
 */
package com.raltatia.activity.owner;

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

import com.raltatia.activity.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import androidx.lifecycle.ViewModelProvider;

/**
 * Supplies the injection component for GalleRelCalendarAddBlockFragment and injects the fragment
 * once, on whichever onAttach overload runs first.
 */
public abstract class GalleRelCalendarAddBlockFragmentHiltBase extends BaseFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper hiltContext;

    private boolean needsContextWrap;

    private volatile FragmentComponentManager componentManagerCache;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * The first call fixes both the wrapper and the fix flag; a later call with a different host
     * context keeps the old wrapper.
     */
    private void initializeComponentContext() {
        if (hiltContext == null) {
            hiltContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextWrap = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile cache, so racing first callers still share one
        // manager and createComponentManager runs only once.
        if (componentManagerCache == null) {
            synchronized (componentManagerLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only while no host is attached and the fix has not been reported disabled;
        // otherwise it returns hiltContext, building it if needed.
        if (super.getContext() == null && !needsContextWrap) {
            return null;
        }
        initializeComponentContext();
        return hiltContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // androidx's onAttach(Context) calls onAttach(Activity) when the host has an activity,
            // so both overrides run for one attach; setting the flag first keeps injection to a
            // single pass.
            injected = true;
            ((GalleRelCalendarAddBlockFragmentInjector) generatedComponent()).inject((GalleRelCalendarAddBlockFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive a Hilt context wrapper so they can reach this fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = hiltContext;
        // Throws IllegalStateException if an existing wrapper resolves to a different activity,
        // which happens when the fragment is reattached to a new host.
        Preconditions.checkState(wrapper == null
                || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not"
                + " be retained.");
        initializeComponentContext();
        inject();
    }
}
