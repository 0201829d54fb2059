/*
 * Base class for BokuOtpPhoneNumberFragment that injects its fields on attach and serves a
 * component-aware context. Each onAttach overload builds the ContextWrapper before calling
 * inject(), so getContext() already returns the wrapper during injection. inject() takes the
 * component from a lazily created FragmentComponentManager, casts it to OtpScreenComponent and
 * injects this object as a BokuOtpPhoneNumberFragment. onGetLayoutInflater returns an inflater
 * cloned onto a component wrapper, so views inflated through it use the component context.
 */
package com.raltatia.feature.identity.boku.otp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltBokuOtpScreenFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Created on first attach and never cleared; a later attach compares its activity with the new
   * host.
   */
  private ContextWrapper fragmentContext;

  /**
   * False until the wrapper is first built; after that it decides whether a detached fragment
   * still returns the stored wrapper.
   */
  private boolean hasPrecomputedContext;

  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltBokuOtpScreenFragment() {
  }

  private void initializeComponentContext() {
    if (fragmentContext == null) {
      fragmentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasPrecomputedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (fragmentComponentManager == null) {
      synchronized (componentManagerLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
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
    // Example: once the fragment is detached, super.getContext() is null, so the result is null if
    // the flag is false and the old wrapper if it is true.
    if (super.getContext() == null && !hasPrecomputedContext) {
      return null;
    }
    initializeComponentContext();
    return fragmentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((OtpScreenComponent) generatedComponent()).inject(((BokuOtpPhoneNumberFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    // The superclass call may route through onAttach(Activity), which has already built the
    // wrapper and injected; here both steps then do nothing.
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
    ContextWrapper wrapper = fragmentContext;
    // Reattaching to another activity trips this check with IllegalStateException; a first attach,
    // with no wrapper yet, always passes.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
