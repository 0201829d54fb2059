/*
 * Sets up Hilt field injection for an activity built on BaseActivity. The constructor adds a
 * context-available listener whose inject() call runs at most once and casts the component from a
 * lazily created ActivityComponentManager to RebookingTopLevelActivityInjector. ViewModel creation
 * through the default factory is routed through Hilt's activity factory.
 */
package com.raltatia.feature.rebooking.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class RebookingTopLevelActivityBase extends com.raltatia.activity.BaseActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only subclasses in this package can extend it; the listener is registered
   * here, before any lifecycle callback.
   */
  RebookingTopLevelActivityBase() {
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
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /**
   * Overridable hook; componentManager() calls it at most once and caches the result.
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
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The cast assumes the runtime object is a RebookingTopLevelActivity, and the flag makes later
   * calls do nothing.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((RebookingTopLevelActivityInjector) generatedComponent()).injectRebookingTopLevelActivity(UnsafeCasts.<RebookingTopLevelActivity>unsafeCast(this));
    }
  }
}
