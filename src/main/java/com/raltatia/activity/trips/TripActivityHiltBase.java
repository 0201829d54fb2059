/*
 * Base for TripActivity on BaseActivity that fills the activity from a Hilt activity component. A
 * listener added in the constructor calls inject once a context is available. inject casts the
 * component, created lazily through componentManager, to TripActivityInjector and runs it only
 * once. View models are supplied through a factory wrapped around the superclass one.
 */
package com.raltatia.activity.trips;

import android.content.Context;

import com.raltatia.activity.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/*
 * Base class that sets up Hilt injection for TripActivity.
 */
public abstract class TripActivityHiltBase extends BaseActivity implements
        GeneratedComponentManagerHolder {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Turned on before the injector call, so any later inject call returns at once.
   */
  private boolean injected = false;

  // Injects once a context is available.
  private void _initHiltInternal() {
    // Attached at construction so injection needs no explicit call from the subclass.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
  TripActivityHiltBase() {
    _initHiltInternal();
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager()  {
    // Outer check skips locking after creation, and the inner check stops a race from building two
    // managers.
    if (activityComponentManager == null) {
      synchronized (componentManagerLock) {
        if (activityComponentManager == null) {
          activityComponentManager = createComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  /**
   * Protected factory for the manager; override it to supply a different one, since
   * componentManager is final.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager()  {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override public final Object generatedComponent()  {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((TripActivityInjector) generatedComponent()).injectTripActivity(
          UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
