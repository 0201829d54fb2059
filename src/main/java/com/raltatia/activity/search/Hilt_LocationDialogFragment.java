/*
 * Base class for LocationDialogFragment that injects its dependencies when the fragment attaches.
 * Each onAttach overload builds a context wrapper from the host context once and then calls
 * inject. inject takes the component from a lazily created FragmentComponentManager and uses it as
 * a LocationDialogFragment_GeneratedInjector on this fragment. getContext and onGetLayoutInflater
 * hand out wrapped contexts, so code and views under this fragment see its component manager. The
 * ViewModel factory is routed through DefaultViewModelFactories.
 */
package com.raltatia.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LocationDialogFragment extends DialogFragment
    implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean disableGetContextFix;

  private boolean injected = false;

  Hilt_LocationDialogFragment() {
    super();
  }

  Hilt_LocationDialogFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Built only on the first attach. disableGetContextFix is read from the host context at the
      // same moment, and it decides later how getContext behaves when the fragment is detached.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A wrapper from an earlier attach must belong to the same activity. Reattaching to a
    // different activity throws IllegalStateException with the given message, instead of silently
    // reusing the old wrapper.
    Preconditions.checkState(
        wrappedContext == null
            || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both overloads may run for one attach. The injected flag keeps injection to one run, and the
    // wrapper is built only once.
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the host inflater with a wrapper tied to this fragment, so views inflated for this
    // fragment get that context.
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public Context getContext() {
    // While detached, this returns null as a plain fragment would. When the fix is disabled, it
    // instead returns the wrapper kept from an earlier attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so the second onAttach overload or a nested call
      // does not inject again. The cast expects a LocationDialogFragment.
      injected = true;
      ((LocationDialogFragment_GeneratedInjector) generatedComponent()).injectLocationDialogFragment(UnsafeCasts.<LocationDialogFragment>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManagerInternal() {
    if (componentManager == null) {
      // Same double-checked locking as in the activities: the volatile field plus the locked
      // second check give exactly one FragmentComponentManager per fragment.
      synchronized(componentManagerLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
