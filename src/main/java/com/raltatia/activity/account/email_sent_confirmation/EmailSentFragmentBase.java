/*
 * Hooks a fragment into dependency injection: when attached it builds a context wrapper tied to
 * this fragment and injects members through the component viewed as EmailSentFragmentInjector. The
 * same wrapper backs getContext(), a fresh one backs each cloned layout inflater, and
 * componentManager() lazily builds the manager that generatedComponent() reads. ViewModel lookups
 * use the injection library's fragment factory, which is handed the inherited factory.
 */
package com.raltatia.activity.account.email_sent_confirmation;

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

/**
 * Hilt base for SeldaNorFragment. inject() casts this to that type, so subclasses
 * must match.
 */
public abstract class EmailSentFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
    // Context wrapper handed out by getContext() once the fragment is attached.
    private ContextWrapper contextWrapper;

    /**
     * True only when the fragment-context fix flag is disabled; getContext() then returns the
     * existing wrapper even once the fragment is detached.
     */
    private boolean hasParentContext;

    // Lazily created component manager, see componentManager().
    private volatile FragmentComponentManager componentManagerInstance;

    /**
     * Serialises the one-time creation in componentManager().
     */
    private final Object componentLock = new Object();

    // Set once the members of this fragment have been injected.
    private boolean injected = false;

    /**
     * The wrapper wraps super.getContext(), so the first call has to come while the fragment is
     * attached; the flag is read at that same moment and never updated.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Fast path reads the volatile field without locking; the lock is taken only while it is
        // still null.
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
        // Example: detached with the fix flag enabled gives null; detached with it disabled
        // returns the wrapper made at attach.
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

    /**
     * Only the first call injects. The cast requires an SeldaNorFragment.
     */
    protected void inject() {
        if (!injected) {
            // Marking first means onAttach(Context) and onAttach(Activity) together inject only
            // once, even though both call inject().
            injected = true;
            ((EmailSentFragmentInjector) generatedComponent())
                    .injectEmailSentFragment((SeldaNorFragment) UnsafeCasts.unsafeCast(this));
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
        // Each call wraps the inflater in a new fragment-bound context rather than reusing
        // contextWrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This guards against the case where onAttach(Activity) is called multiple times on the
        // same HiltFragment instance by the FragmentManager.
        ContextWrapper wrapper = contextWrapper;
        // On the first attach the wrapper is still null, so the check passes without looking up an
        // activity.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be "
                        + "retained.");

        initializeComponentContext();
        inject();
    }
}
