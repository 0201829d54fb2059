/*
 * Gives the extend-rental activity its dependencies through Hilt. A listener added in the
 * constructor calls inject() as soon as the activity has a Context. inject() then asks the
 * activity's component, cast to ExtendRentalActivityInjector, to fill in this instance as an
 * ExtendRentalActivity. componentManager() creates the ActivityComponentManager on first use and
 * reuses it afterwards, and getDefaultViewModelProviderFactory() wraps the superclass factory with
 * Hilt's so view models share the component.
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

public abstract class BaseExtendRentalActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  // Generated component holder
  private volatile ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  BaseExtendRentalActivity() {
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
        // Checked again under the lock, since two threads can both see null at the outer check;
        // only the first of them then creates the manager.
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
      ((ExtendRentalActivityInjector) generatedComponent()).injectExtendRentalActivity((ExtendRentalActivity) UnsafeCasts.unsafeCast(this));
    }
  }


}
