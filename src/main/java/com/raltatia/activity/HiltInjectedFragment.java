/*
 * Dialog-fragment base that performs Hilt injection when attached and lets its context and
 * inflater reach the fragment's generated component. Either onAttach overload wraps the base
 * context once into componentContext and then calls inject. inject casts the generated component
 * to FragmentComponent and passes this fragment as a MessageDialogFragment. getContext and
 * onGetLayoutInflater expose wrapped contexts, and the component manager is built lazily and at
 * most once. Subclasses must be MessageDialogFragment instances.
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

public abstract class HiltInjectedFragment
        extends ThemedDialogFragment
        implements GeneratedComponentManagerHolder {

    private volatile FragmentComponentManager componentManagerCache;
    private final Object componentLock = new Object();
    private boolean injected = false;
    /**
     * Set when the context is first wrapped; when true, getContext keeps returning the wrapper
     * even after the base context becomes null.
     */
    private boolean hasContext;

    private ContextWrapper componentContext;

    // Wraps the base context once so that it can reach the Hilt generated component.
    private void initializeComponentContext() {
        if (componentContext == null) {
            // Both fields are assigned together, so hasContext reflects the context seen at the
            // first wrap and is not refreshed on later attaches.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerCache == null) {
            synchronized (componentLock) {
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

    @Override public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Returns the component context wrapper, or null while detached unless hasContext is set.
    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasContext) {
            return null;
        }

        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Do the injection into the Fragment, only once.
     */
    protected void inject() {
        if (!injected) {
            // Setting the flag first keeps the second onAttach overload, which also calls inject,
            // from injecting twice.
            injected = true;
            FragmentComponent fragmentComponent = (FragmentComponent) generatedComponent();
            fragmentComponent.injectFragment((MessageDialogFragment) UnsafeCasts.unsafeCast(this));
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
        // Cloning the inflater into a wrapper lets views inflated by this fragment resolve the
        // fragment's component rather than only the activity's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An existing component context must belong to the activity being attached to.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained."
        );
        // If componentContext already exists, nothing is rewrapped, so a reattach to the same
        // activity keeps the first wrapper.
        initializeComponentContext();
        inject();
    }
}
