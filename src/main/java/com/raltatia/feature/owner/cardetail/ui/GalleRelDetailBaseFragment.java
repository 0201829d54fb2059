/*
 * Adds dependency injection to GalleRelDetailFragment. On attach it wraps the host context in a
 * wrapper tied to this fragment, then runs inject() once. inject() gets the fragment component
 * from the lazily built component manager and passes it the fragment. getContext() and the layout
 * inflater hand out such wrappers so code using them reaches the fragment's component, and view
 * models come from a factory that wraps the default one.
 */
package com.raltatia.feature.owner.cardetail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class GalleRelDetailBaseFragment extends Fragment implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentHolder;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * True only when the getContext fix flag is disabled. In that case getContext() keeps returning
   * the wrapper even after the fragment detaches; otherwise it returns null once
   * super.getContext() is null.
   */
  private boolean contextAvailable;

  GalleRelDetailBaseFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (componentHolder == null) {
      synchronized (componentLock) {
        if (componentHolder == null) {
          componentHolder = createComponentManager();
        }
      }
    }
    return componentHolder;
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
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((GalleRelDetailFragmentComponent) generatedComponent()).injectGalleRelDetailFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Fragment.onAttach(Context) calls onAttach(Activity) when the host has an activity, so the
   * wrapper and injection usually happen there first, and the two calls below then do nothing
   * through their guards.
   */
  @Override
  public void onAttach(Context context) {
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
    ContextWrapper wrapperContext = componentContext;
    // componentContext is never cleared, so a fragment attached again to a different activity
    // would keep the old wrapper; this check throws IllegalStateException in that case.
    Preconditions.checkState(
        wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    initializeComponentContext();
    inject();
  }
}
