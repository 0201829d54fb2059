/*
 * Gives a fragment subclass a lazily built Hilt component and injects its dependencies on first
 * attach. componentManager() creates a single FragmentComponentManager, generatedComponent() asks
 * it for the component, and inject() casts that component to GalleRelKeyFragmentInjector to fill
 * in the fragment. Both onAttach overloads build the context wrapper first and then inject, while
 * a flag limits injection to one run. getContext() and onGetLayoutInflater() hand out contexts
 * wrapped for the component.
 */
package app.carkey2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseFragment;
import com.raltatia.carkey.owner.GalleRelKeyFragment;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base fragment that sets up the Hilt component context and injects the GalleRelKeyFragment.
 */
public abstract class HiltComponentFragment extends BaseFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that a manager assigned inside the lock is seen fully built by threads that read
     * it without locking.
     */
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentManagerLock = new Object();
    private ContextWrapper contextWrapper;
    private boolean injected = false;
    private boolean hasHiltContext;
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Get the ComponentManager which manages the creation of the Hilt Component.
     *
     * @return the ComponentManager used in this Fragment
     */
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the unlocked check skips the lock once the manager exists, and
        // the second check inside the lock stops two threads from each creating one.
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /** Create a new ComponentManager instance for the Fragment. */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only when there is no base context and the stored flag is false; otherwise
        // it builds the wrapper if needed and returns it.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }

        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    protected void inject() {
        if (!injected) {
            // Set before the injection call. The cast that follows needs the component to
            // implement GalleRelKeyFragmentInjector and this object to be a GalleRelKeyFragment,
            // or it throws ClassCastException.
            injected = true;
            ((GalleRelKeyFragmentInjector) generatedComponent()).inject((GalleRelKeyFragment) UnsafeCasts.unsafeCast(this) );
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        // Runs first so that super.getContext() is non-null when initializeComponentContext()
        // builds the wrapper from it and reads the flag.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    /**
     * Returns an inflater whose context is wrapped for the Hilt component of this fragment.
     */
    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public void onAttach(@Nullable Activity activity) {
        super.onAttach(activity);

        // An existing context wrapper must belong to the activity this fragment is attached to.
        ContextWrapper wrapper = contextWrapper;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        // Same order as the Context overload; on a repeat attach to the same activity both steps
        // do nothing, because the wrapper and the injected flag are already set.
        initializeComponentContext();
        inject();
    }
}
