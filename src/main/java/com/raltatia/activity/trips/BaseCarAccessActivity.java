/*
 * Supplies the car-access activity's dependencies through Hilt. The constructor registers a
 * context listener. When the activity receives its Context, that listener calls inject(), which
 * casts the activity's component to CarAccessActivityInjector and hands it this activity as a
 * CarAccessActivity. The component comes from an ActivityComponentManager that is built lazily
 * under a lock. The default ViewModel factory is routed through Hilt's activity factory, so view
 * models can be created from the same component.
 */
package com.raltatia.activity.trips;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseCarAccessActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  // Generated component holder
  private volatile ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so the injector runs at most once per instance, even if the context callback
   * fires again.
   */
  private boolean injected = false;

  BaseCarAccessActivity() {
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
    if (activityComponentManager == null) {
      synchronized (componentManagerLock) {
        if (activityComponentManager == null) {
          activityComponentManager = createComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((CarAccessActivityInjector) generatedComponent()).injectCarAccessActivity((CarAccessActivity) UnsafeCasts.unsafeCast(this));
    }
  }


}
