/*
 * Base DialogFragment that connects an OptionsDialogFragment to a Hilt component. Attaching
 * creates a context wrapper from the host context once and injects members a single time through
 * OptionsDialogInjector. getContext and the layout inflater return contexts wrapped by
 * FragmentComponentManager. The component manager is built lazily with double-checked locking, and
 * view models are created through Hilt's default factories.
 */
package com.raltatia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class OptionsDialogBaseFragment extends androidx.fragment.app.DialogFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean contextFromGenerated;
    /**
     * Volatile so the first, unlocked null test in componentManager sees a completely constructed
     * manager made on another thread.
     */
    private volatile FragmentComponentManager manager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    OptionsDialogBaseFragment() {}

    private void initializeComponentContext() {
        // Created on first use only; later attaches keep it, which is why onAttach(Activity)
        // checks that the activity has not changed.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFromGenerated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (this.manager == null) {
            synchronized (this.componentLock) {
                if (this.manager == null) {
                    this.manager = createComponentManager();
                }
            }
        }

        return this.manager;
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
        // Without a base context this returns null, unless the get-context fix is disabled, in
        // which case the existing wrapper keeps being returned.
        if (super.getContext() == null && !contextFromGenerated) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Repeated attaches inject only once because of this flag; the cast requires this instance
        // to be an OptionsDialogFragment.
        if (!injected) {
            injected = true;
            ((OptionsDialogInjector)generatedComponent()).injectOptionsDialog((OptionsDialogFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Called when the Fragment is attached to a {@link Context}.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a FragmentComponentManager wrapper, so views inflated
        // through it see this fragment's component-aware context.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    @SuppressWarnings({"deprecation", "MissingSuperCall"})
    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A previously created context wrapper must belong to the same activity.
        Preconditions.checkState(
            contextWrapper == null
                || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not"
                + " be retained.");
        initializeComponentContext();
        inject();
    }
}
