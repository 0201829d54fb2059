/*
 * Base activity that injects EndTripActivity's dependencies once a context is available. A
 * listener added in the constructor calls inject, which gets the generated component through a
 * lazily created component manager and casts it to EndTripActivityComponent. The injected flag
 * limits injection to one run per instance. Because this instance is cast to EndTripActivity, the
 * class only works as that activity's superclass.
 */
package com.raltatia.ui.trip.end.view;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltEndTripActivity extends AppCompatActivity
    implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManagerInstance;

  private final Object componentLock = new Object();

  private boolean injected = false;

  HiltEndTripActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    if (componentManagerInstance == null) {
      // Double-checked locking: the volatile field and the lock ensure only one manager is created
      // even if threads race on first access.
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the ActivityComponentManager. This method can be overridden to change how the
   * component manager is created.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so view models for this activity are built through Hilt.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
            this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((EndTripActivityComponent) generatedComponent()).inject((EndTripActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
