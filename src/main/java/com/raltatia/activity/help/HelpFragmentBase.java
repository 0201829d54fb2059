/*
 * Base for a ThemedDialogFragment subclass that joins dependency injection on attach: it builds a
 * fragment-bound context wrapper, then injects members once through the component viewed as
 * HelpFragmentInjector, casting this to BaseContactDialogFragment. getContext() and cloned layout
 * inflaters expose such wrappers, componentManager() builds the component manager lazily, and
 * ViewModel creation passes through the injection library's fragment factory.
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

import com.raltatia.widget.ThemedDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HelpFragmentBase extends ThemedDialogFragment implements GeneratedComponentManagerHolder {
    // Context wrapper handed out by getContext() once the fragment is attached.
    private ContextWrapper contextWrapper;

    /**
     * Captured with the wrapper: true when the fragment-context fix flag is disabled, which lets
     * getContext() keep returning the wrapper after detach.
     */
    private boolean hasParentContext;

    // Lazily created component manager, see componentManager().
    private volatile FragmentComponentManager componentManagerInstance;

    /**
     * Lock object used only by componentManager() for the one-time creation.
     */
    private final Object componentLock = new Object();

    // Set once the members of this fragment have been injected.
    private boolean injected = false;

    /**
     * Guarded by a null check, so reattaching keeps the first wrapper and its flag value.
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
                if (componentManagerInstance == null) {
                    // Only a caller that still sees null while holding the lock creates the
                    // manager, so racing callers share one instance.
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
        // Returns null only while unattached with hasParentContext false; any other call creates
        // the wrapper if needed and returns it.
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
        // Once true it stays true, so a call after a failed cast or injection does nothing; the
        // cast fails at runtime unless this is a BaseContactDialogFragment.
        if (!injected) {
            injected = true;
            ((HelpFragmentInjector) generatedComponent()).injectHelpFragment((BaseContactDialogFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach(context) may itself invoke onAttach(Activity); the injected flag keeps
        // the second pass from injecting again.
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
        // Compares the activity behind the stored wrapper with the new one; a different activity
        // fails with the given message.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be "
                        + "retained.");

        initializeComponentContext();
        inject();
    }
}
