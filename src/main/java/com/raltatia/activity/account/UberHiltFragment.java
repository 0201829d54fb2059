/*
 * Base fragment that hooks a subclass into dependency injection: attaching builds a context
 * wrapper bound to this fragment, then injects members once through the component. getContext()
 * and the layout inflater hand out fragment-bound wrappers, so code under the fragment can reach
 * the component that componentManager() builds lazily. ViewModel creation goes through the
 * injection library's fragment factory, which is given the inherited one.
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

public abstract class UberHiltFragment extends AbstractLoginSignupFragment implements
        GeneratedComponentManagerHolder {
    // Context wrapper handed out by getContext() once the fragment is attached.
    private ContextWrapper contextWrapper;

    /**
     * Set from the fragment-context fix flag: when that fix is disabled this is true, and
     * getContext() keeps returning the wrapper after detach instead of null.
     */
    private boolean hasParentContext;

    // Lazily created component manager, see componentManager().
    private volatile FragmentComponentManager componentManagerInstance;

    /**
     * Lock for the single creation of componentManagerInstance; after that the volatile read skips
     * it.
     */
    private final Object componentLock = new Object();

    // Set once the members of this fragment have been injected.
    private boolean injected = false;

    /**
     * Only the first call builds the wrapper, from super.getContext(), so it must run while
     * attached; later calls leave both fields as they are.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                // Rechecked under the lock so racing first callers still create one manager
                // between them.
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
        // Before the first attach, super.getContext() is null and hasParentContext is false, so
        // null comes back; after detach the flag decides.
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
        if (!injected) {
            // Set before the call, so the second onAttach path finds it true and skips, and a cast
            // or injection that throws is never retried.
            injected = true;
            ((UberFragmentComponent) generatedComponent()).inject((UberFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach(context) may itself call onAttach(Activity), which then does the setup
        // first; the calls below then change nothing.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This guards against the case where onAttach(Activity) is called multiple times on the
        // same HiltFragment instance by the FragmentManager.
        ContextWrapper wrapper = contextWrapper;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be "
                        + "retained.");

        initializeComponentContext();
        inject();
    }
}
