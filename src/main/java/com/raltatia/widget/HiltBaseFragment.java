/*
 * Base DialogFragment that connects a ClickableDialogFragment to a Hilt component. On attach it
 * builds a context wrapper from the host context once and injects members once through
 * WidgetInjector. getContext and the layout inflater hand out contexts wrapped by
 * FragmentComponentManager. The component manager is created lazily under double-checked locking,
 * and the view-model factory goes through Hilt's default factories.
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

public abstract class HiltBaseFragment extends androidx.fragment.app.DialogFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean contextFromGenerated;
    /**
     * Volatile, so the unlocked null check in componentManager sees a fully built manager made on
     * another thread.
     */
    private volatile FragmentComponentManager manager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    HiltBaseFragment() {}

    private void initializeComponentContext() {
        // Built only once; later attaches reuse it, which is why onAttach(Activity) requires the
        // same activity.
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
        // With no base context, null is returned unless the get-context fix is disabled, in which
        // case the stored wrapper is still returned.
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
        // The flag keeps repeated attaches from injecting twice; the cast requires this instance
        // to be a ClickableDialogFragment.
        if (!injected) {
            injected = true;
            ((WidgetInjector)generatedComponent()).injectFragment((ClickableDialogFragment) UnsafeCasts.unsafeCast(this));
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
        // Clones the inflater onto a FragmentComponentManager wrapper, so views it inflates get
        // this fragment's component-aware context.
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
