/*
 * Extends AbstractLoginSignupFragment with Hilt wiring for CarLeadDoneFragment. A lazily built
 * FragmentComponentManager supplies the component that injects the fragment. getContext and
 * onGetLayoutInflater hand out Hilt context wrappers. Injection happens on attach through either
 * onAttach overload, and the hiltContext null check and the injected flag make repeated calls do
 * nothing.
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

import com.raltatia.activity.account.AbstractLoginSignupFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import androidx.lifecycle.ViewModelProvider;

public abstract class CarLeadDoneFragmentHiltBase extends AbstractLoginSignupFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper hiltContext;

    private boolean needsContextWrap;

    private volatile FragmentComponentManager componentManagerCache;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * The first call creates the wrapper and reads the fix flag, and both then stay fixed for the
     * fragment's life.
     */
    private void initializeComponentContext() {
        if (hiltContext == null) {
            hiltContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextWrap = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Volatile field plus a second null check under the lock: readers skip locking after the
        // first build, and racing callers still create a single manager.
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
        // Before attach the flag is still false, so a missing host context gives null; with the
        // fix disabled, a wrapper built earlier is still returned after detach.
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
            // Flagged before the inject call, because androidx's onAttach(Context) forwards to
            // onAttach(Activity), so both overrides below run for one attach.
            injected = true;
            ((CarLeadDoneFragmentInjector) generatedComponent()).inject((CarLeadDoneFragment) UnsafeCasts.unsafeCast(this));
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
        // The cloned inflater carries a Hilt wrapper, so the views it inflates can reach this
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = hiltContext;
        // Rejects a reattach to a different activity: a wrapper kept from before must resolve to
        // the same activity, or IllegalStateException is thrown.
        Preconditions.checkState(wrapper == null
                || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not"
                + " be retained.");
        initializeComponentContext();
        inject();
    }
}
