/*
 * Package-private fragment base that joins dependency injection when attached: it builds a wrapper
 * context bound to this fragment, then injects members once through the component viewed as
 * OpenSourceLicensesFragmentInjector. getContext() returns that wrapper, each cloned layout
 * inflater gets its own, and componentManager() lazily creates the manager behind
 * generatedComponent(). ViewModel creation runs through the injection library's fragment factory,
 * which is given the inherited factory.
 */
package com.raltatia.activity.help;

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

import com.raltatia.activity.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

abstract class OpenSourceLicensesFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
    // Context wrapper handed out by getContext() once the fragment is attached.
    private ContextWrapper contextWrapper;

    /**
     * Holds the fragment-context fix flag read at wrapper creation; true means the fix is disabled
     * and getContext() stays non-null after detach.
     */
    private boolean hasParentContext;

    // Lazily created component manager, see componentManager().
    private volatile FragmentComponentManager componentManagerInstance;

    /**
     * Used only to serialise the first creation of componentManagerInstance.
     */
    private final Object componentLock = new Object();

    // Set once the members of this fragment have been injected.
    private boolean injected = false;

    /**
     * Builds from super.getContext(), so the first call must happen while attached; the null check
     * makes any later call, including from getContext(), change nothing.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Unsynchronised fast path: once the volatile field holds the manager, no lock is taken.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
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
        // Trace: unattached and never wrapped gives null; attached gives the wrapper; detached
        // afterwards gives the old wrapper only when hasParentContext is true.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // With injected already true, inject() returns at once, so both onAttach overloads can
        // call it.
        if (!injected) {
            injected = true;
            ((OpenSourceLicensesFragmentInjector) generatedComponent())
                    .injectOpenSourceLicensesFragment((OpenSourceLicensesFragment) UnsafeCasts.unsafeCast(this));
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
        // Each inflater clone gets a new wrapper around the inherited inflater, not the cached
        // contextWrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This guards against the case where onAttach(Activity) is called multiple times on the
        // same HiltFragment instance by the FragmentManager.
        ContextWrapper wrapper = contextWrapper;
        // A first attach has no wrapper yet, so the check passes; reattaching to the same activity
        // also passes.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be "
                        + "retained.");

        initializeComponentContext();
        inject();
    }
}
