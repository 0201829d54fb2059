/*
 * BaseFragment subclass that injects itself through Hilt on attach, passing itself as a
 * SignInFragment to SignInFragmentComponent.injectSignInFragment. Attaching wraps the base context
 * once into componentContext, and getContext and onGetLayoutInflater then hand out contexts that
 * can reach the fragment's generated component. The component manager is created lazily and cached
 * behind a lock. A subclass that is not a SignInFragment, or a generated component that does not
 * implement SignInFragmentComponent, fails the casts in inject.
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

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltSignInBaseFragment
        extends BaseFragment
        implements GeneratedComponentManagerHolder {

    private volatile FragmentComponentManager componentManagerCache;
    private final Object componentLock = new Object();
    private boolean injected = false;
    /**
     * Captured alongside the wrapper from the Hilt get-context flag; true means getContext returns
     * the wrapper even once detached.
     */
    private boolean hasContext;

    private ContextWrapper componentContext;

    // Wraps the base context once so that it can reach the Hilt generated component.
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking on a volatile field: callers after the first see the cached manager
     * without locking, and the inner null check stops concurrent first callers from each building
     * one.
     */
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
            // Marked before the component call, so whichever onAttach overload runs later finds
            // the flag set and skips injection.
            injected = true;
            SignInFragmentComponent fragmentComponent = (SignInFragmentComponent) generatedComponent();
            fragmentComponent.injectSignInFragment((SignInFragment) UnsafeCasts.unsafeCast(this));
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
        // Views inflated through the clone see a context that wraps this fragment, so they can be
        // injected from its component.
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
        // Skips rewrapping when a wrapper exists; the check above has already ensured that
        // wrapper's activity is this one.
        initializeComponentContext();
        inject();
    }
}
