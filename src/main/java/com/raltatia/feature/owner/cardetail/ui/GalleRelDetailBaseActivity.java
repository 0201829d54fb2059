/*
 * Adds dependency injection to GalleRelDetailActivity's startup. A listener registered in the
 * constructor calls inject() when the context becomes available, which for a ComponentActivity
 * happens at the start of onCreate. inject() builds or reuses the activity component through
 * componentManager() and passes the activity to it. getDefaultViewModelProviderFactory wraps the
 * default factory so view models can come from the same component.
 */
package com.raltatia.feature.owner.cardetail.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class GalleRelDetailBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentHolder;

  private final Object componentLock = new Object();

  private boolean injected = false;

  GalleRelDetailBaseActivity() {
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
    if (componentHolder == null) {
      synchronized (componentLock) {
        if (componentHolder == null) {
          componentHolder = createComponentManager();
        }
      }
    }
    return componentHolder;
  }

  /**
   * Protected so a subclass can supply a different manager; componentManager() calls it at most
   * once per instance.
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Setting the flag before the component call means any repeat call, from the listener or a
   * subclass, does nothing.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((GalleRelDetailActivityComponent) generatedComponent()).injectGalleRelDetailActivity(UnsafeCasts.unsafeCast(this));
    }
  }
}
