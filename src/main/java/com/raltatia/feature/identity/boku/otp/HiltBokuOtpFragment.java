/*
 * Base class for BokuOtpPasscodeFragment that injects its fields on attach and gives out a context
 * tied to the fragment's component. Both onAttach overloads first build a ContextWrapper around
 * the host context and then call inject(). inject() gets the component from a lazily created
 * FragmentComponentManager, casts it to OtpFragmentComponent and injects this object as a
 * BokuOtpPasscodeFragment. getContext() returns that wrapper, and onGetLayoutInflater clones the
 * inflater onto a component wrapper, so inflated views see the component context.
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

public abstract class HiltBokuOtpFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Built once by initializeComponentContext and kept after detach; onAttach(Activity) checks its
   * activity against a new host.
   */
  private ContextWrapper fragmentContext;

  /**
   * Set on the first initializeComponentContext; while the fragment is detached, it decides
   * whether getContext() still returns the stored wrapper.
   */
  private boolean hasPrecomputedContext;

  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltBokuOtpFragment() {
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
    // When detached, super.getContext() is null, so the result is null unless the flag was set
    // true. In that case the wrapper from the last attach is returned.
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
      ((OtpFragmentComponent) generatedComponent()).inject(((BokuOtpPasscodeFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Fragment.onAttach(Context) can itself call onAttach(Activity), so both overloads may run in
    // one attach. The null check and the injected flag turn the second pass into a no-op.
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
    // Throws IllegalStateException when a wrapper from an earlier attach belongs to a different
    // activity, as with a fragment kept across activity recreation.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
