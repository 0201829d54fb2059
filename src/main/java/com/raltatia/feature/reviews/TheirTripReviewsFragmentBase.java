/*
 * Gives a BaseTripReviewsFragment subclass Hilt field injection. Each onAttach overload builds,
 * once, a ContextWrapper bound to this fragment and then calls inject(). inject() casts the
 * component from a lazily created FragmentComponentManager to TheirTripReviewsFragmentInjector.
 * From then on getContext and onGetLayoutInflater expose that wrapper, and ViewModels come through
 * Hilt's fragment factory.
 */
package com.raltatia.feature.reviews;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class TheirTripReviewsFragmentBase extends BaseTripReviewsFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  /**
   * Only becomes true when the wrapper is built and FragmentGetContextFix reports the fix
   * disabled; it decides whether getContext may return the wrapper while detached.
   */
  private boolean componentContextReady;

  private volatile FragmentComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  TheirTripReviewsFragmentBase(TripReviewsViewModel.WhichReview whichReview) {
    super(whichReview);
  }

  /**
   * Reads super.getContext() twice. Callers reach this only when that context is non-null or the
   * wrapper already exists, so the wrapper is never built from a null context.
   */
  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      componentContextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked locking on a volatile field: at most one manager is created even if threads
   * race.
   */
  public final FragmentComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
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
    // Not attached yet: report no context unless the fix is disabled.
    if (super.getContext() == null && !componentContextReady) {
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

  /**
   * The injected flag keeps the second onAttach path from injecting again.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TheirTripReviewsFragmentInjector) generatedComponent()).injectTheirTripReviewsFragment(UnsafeCasts.<TheirTripReviewsFragment>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * Wraps the inflater's context for this fragment so views inflated with it can reach the
   * fragment's component.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  /**
   * Deprecated overload still invoked by androidx. The check throws IllegalStateException if the
   * wrapper belongs to a different activity.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A retained fragment re-attached to a new activity would keep a stale component.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
