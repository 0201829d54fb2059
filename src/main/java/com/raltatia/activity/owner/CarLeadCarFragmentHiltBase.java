/*
 * Ties a fragment to Hilt. A FragmentComponentManager is built lazily and cached, and its
 * component injects the fragment. getContext and layout inflation return Hilt context wrappers
 * around the host. Both onAttach overloads build the wrapper and then call inject, and the
 * injected flag and the null check turn any second call into a no-op.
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

public abstract class CarLeadCarFragmentHiltBase extends BaseFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper hiltContext;

    private boolean needsContextWrap;

    private volatile FragmentComponentManager componentManagerCache;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * The body runs only once; later calls keep the first wrapper and the fix flag that was read
     * with it.
     */
    private void initializeComponentContext() {
        if (hiltContext == null) {
            hiltContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextWrap = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: once the manager is built, the volatile read skips the lock, and the
     * recheck inside the lock keeps createComponentManager from running twice when threads race.
     */
    public final FragmentComponentManager componentManager() {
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
        // needsContextWrap stays false until the first attach, so before that a null host yields
        // null; if the fix is reported disabled, the old wrapper is still returned after detach.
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
            // Set before injecting, because androidx's onAttach(Context) forwards to
            // onAttach(Activity), so both overrides below run for one attach and must inject only
            // once.
            injected = true;
            ((CallManager) generatedComponent()).inject((CarLeadCarFragment) UnsafeCasts.unsafeCast(this));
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
        // Views inflated for this fragment get a context that can reach the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = hiltContext;
        // Throws IllegalStateException when a wrapper kept from an earlier attach resolves to a
        // different activity than this one.
        Preconditions.checkState(wrapper == null
                || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not"
                + " be retained.");
        initializeComponentContext();
        inject();
    }
}
