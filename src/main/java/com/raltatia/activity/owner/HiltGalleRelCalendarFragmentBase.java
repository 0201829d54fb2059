/*
 * Gives GalleRelCalendarFragment its Hilt setup. Attaching builds a context wrapper around the
 * host once. It then injects the fragment through GalleRelCalendarFragmentInjector, whose
 * component comes from a lazily made FragmentComponentManager. Context requests and layout
 * inflation return wrapped contexts tied to that component. Both onAttach overloads run the same
 * two steps, and the guards make the second pass a no-op.
 */
package com.raltatia.activity.owner;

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
 * Hilt base class that wraps the fragment context and injects {@link GalleRelCalendarFragment}.
 */
public abstract class HiltGalleRelCalendarFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
  // Context wrapper for the fragment.
  private ContextWrapper contextWrapper;

  // When true, getContext() returns the wrapper even if the fragment has no host context.
  private boolean contextWrapperNeedsWrapping;

  /**
   * Monitor held only while the manager field is still null.
   */
  private final Object componentLock = new Object();

  /**
   * Read once outside the lock and again inside it; volatile makes that double check sound.
   */
  private volatile FragmentComponentManager generatedComponent;

  /**
   * Guards inject(). It is flipped to true before the component call, so injection runs only once
   * per instance.
   */
  private boolean injected = false;

  private void initializeContextWrapper() {
    if (contextWrapper == null) {
      this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Computed from the first host context and never recomputed, since the null check above
      // skips later calls.
      contextWrapperNeedsWrapping = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (generatedComponent == null) {
      synchronized (componentLock) {
        if (generatedComponent == null) {
          generatedComponent = createComponentManager();
        }
      }
    }
    return generatedComponent;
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
    // Returns null only when there is no host context and the flag is false. Otherwise it returns
    // the cached wrapper, even after detach.
    if (super.getContext() == null && !contextWrapperNeedsWrapping) {
      return null;
    }
    initializeContextWrapper();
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
      injected = true;
      ((GalleRelCalendarFragmentInjector) generatedComponent())
              .inject((GalleRelCalendarFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater localInflater = super.onGetLayoutInflater(bundle);
    // A fresh wrapper per call, built from the inflater, so the views it inflates see this
    // fragment's component.
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Stops one instance from being bound to a second activity. The first attach passes because
    // the wrapper is still null.
    Preconditions.checkState(contextWrapper == null
        || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    initializeContextWrapper();

    inject();
  }
}
