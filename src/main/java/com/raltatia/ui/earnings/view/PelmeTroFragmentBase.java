/*
 * Adds dependency injection to PelmeTroFragment, which must be the subclass because inject casts
 * this to it. Either onAttach overload first builds a context wrapper around the host context,
 * then injects members once through a component that componentManager creates lazily. getContext
 * and the layout inflater both hand out that wrapper instead of the raw host context.
 */
package com.raltatia.ui.earnings.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.account.AbstractLoginSignupFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class PelmeTroFragmentBase extends AbstractLoginSignupFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Built once from the first host context and reused on every later attach and getContext call.
   */
  private ContextWrapper contextWrapper;
  private boolean disableContextCheck;
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /** Creates the component context wrapper on first use. */
  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      // Read only once, together with the wrapper; while it is false, getContext returns null
      // whenever the fragment has no host.
      disableContextCheck = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // The volatile field lets later calls skip the lock, and the second check inside the lock
    // stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the FragmentComponentManager, override for a custom implementation. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableContextCheck) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects the component into this Fragment. The method is invoked from the onAttach callbacks.
   */
  protected void inject() {
    // Both onAttach overloads call this, so the flag keeps a second attach from injecting again.
    if (!injected) {
      // This inject() function will only be invoked once.
      injected = true;
      ((PelmeTroFragmentComponent) generatedComponent()).injectPelmeTroFragment((PelmeTroFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    // Inflated views get the wrapper as their context, so they see the same component context as
    // getContext.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The wrapper outlives detaching, so reattaching to a different activity than the one it wraps
    // fails this check.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    initializeComponentContext();
    inject();
  }
}
