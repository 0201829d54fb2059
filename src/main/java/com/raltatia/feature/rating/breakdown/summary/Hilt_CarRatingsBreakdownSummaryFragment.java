/*
 * Gives a fragment subclass field injection. On attach, the host context is wrapped with this
 * fragment. The subclass is then passed to CarRatingsBreakdownSummaryInjector, taken from the
 * component of a FragmentComponentManager that is created on first use. getContext, the layout
 * inflater and the default view model factory are all overridden to return wrapped forms, so views
 * and view models see the component-aware context. The wrapper is built once and kept, and a flag
 * limits injection to one run per instance.
 */
package com.raltatia.feature.rating.breakdown.summary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

/**
 * A fragment that should be inherited to use field injection with Hilt
 */
public abstract class Hilt_CarRatingsBreakdownSummaryFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * Assigned once and kept, so each reattach is checked against the first host activity.
     */
    private ContextWrapper componentContext;

    /**
     * False until the wrapper is built; when true, getContext keeps returning the wrapper once the
     * base context is null.
     */
    private boolean disableGetContextFix;

    /**
     * volatile so the lock-free read in componentManager sees a fully initialized manager or null.
     */
    private volatile FragmentComponentManager cachedComponentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_CarRatingsBreakdownSummaryFragment() {
        super();
    }

    /**
     * Hands the layout id to Fragment, which inflates that layout as the fragment's default view.
     */
    Hilt_CarRatingsBreakdownSummaryFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initializeComponentContext() {
        // The null check lets both onAttach overloads and getContext call this repeatedly while
        // keeping the first wrapper.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: exactly one manager is created, by the first caller that sees
        // null while holding the lock.
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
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
        // Before the first attach both conditions hold, so null is returned rather than a wrapper
        // around null.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps Fragment's default factory in a DefaultViewModelFactories factory for this
        // fragment.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Casts assume the subclass is CarRatingsBreakdownSummaryFragment and the component implements
     * CarRatingsBreakdownSummaryInjector; otherwise they fail at runtime.
     */
    protected void inject() {
        if (!injected) {
            // Flag set first, so injection is not retried after a repeat attach or a failed
            // injector call.
            injected = true;
            ((CarRatingsBreakdownSummaryInjector) generatedComponent()).injectCarRatingsBreakdownSummaryFragment(((CarRatingsBreakdownSummaryFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same two steps as onAttach(Activity); the guards make a second run a no-op.
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a fragment-tied wrapper, so the views it inflates get that
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured before initialization: null on the first attach, which passes, and otherwise
        // the wrapper from the earlier host.
        ContextWrapper defaultContext = componentContext;
        // Example: attached to activity A, then to activity B; the old wrapper maps back to A, A
        // is not B, and checkState fails with this message.
        dagger.hilt.internal.Preconditions.checkState(defaultContext == null || FragmentComponentManager.findActivity(defaultContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
