/*
 * Base for ExtendRentalFragment, built on BaseFragment, that draws its dependencies from a Hilt
 * fragment component. Attaching wraps the base context with this fragment and then injects through
 * the component cast to ExtendRentalFragmentInjector, only the first time. The manager behind the
 * component is created lazily under a lock. The context, inflater and view-model factory all
 * expose that same component.
 */
package com.raltatia.activity.trips;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/*
 * Base class that sets up Hilt injection for ExtendRentalFragment.
 */
public abstract class ExtendRentalFragmentHiltBase extends BaseFragment
      implements GeneratedComponentManagerHolder {
  // Context wrapper that carries the fragment component.
  private ContextWrapper componentContext;

  // When set, getContext() returns the component context even without a base context.
  private boolean hasHiltContext;

  /**
   * Volatile so the double-checked read in componentManager never sees a half-built manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager fragmentComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Starts false and is flipped before the injector call, making injection one-shot for the
   * fragment's lifetime.
   */
  private boolean injected = false;

  private void initializeComponentContext() {
    // The first caller wins; a second attach or getContext reuses the existing wrapper rather than
    // wrapping a new base context.
    if (componentContext == null) {
      componentContext =
          dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(
              super.getContext(), /* fragment= */ this);
      // Captured alongside the wrapper; it decides whether getContext may still return the wrapper
      // once the fragment has no base context.
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }
  @Override public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // The unlocked check avoids synchronising on every call; the locked recheck makes sure
    // createComponentManager runs once even under a race.
    if (fragmentComponentManager == null) {
      synchronized (componentManagerLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
  }

  /**
   * Creates the component manager for this fragment.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  @Override public final Object generatedComponent()  {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // For example, after detach super.getContext() is null: with the flag false this returns null,
    // and with it true it returns the saved wrapper.
    return super.getContext() == null && !hasHiltContext ? null : withHiltComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation goes through a fresh wrapper around the parent inflater so inflated views can
    // reach this fragment's component.
    return superInflater.cloneInContext(
        dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(superInflater, /* fragment= */ this));
  }

  private ContextWrapper withHiltComponentContext() {
    initializeComponentContext();
    return componentContext;
  }

  protected void inject() {
    if (!injected) {
      // Flag set first, so a re-entrant or repeated call during injection returns without
      // injecting twice.
      injected = true;
      ((ExtendRentalFragmentInjector) generatedComponent()).injectExtendRentalFragment(
          UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws IllegalStateException when an existing wrapper points at a different activity than
    // the one passed in, as happens when the fragment is reattached to a new host.
    Preconditions.checkState(/* expression= */ componentContext == null
          || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity, /* errorMessage= */ "onAttach called multiple times with different Context! Hilt Fragments"
              + " should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
