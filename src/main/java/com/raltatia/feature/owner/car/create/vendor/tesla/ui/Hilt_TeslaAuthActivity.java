/*
 * Base auth activity that injects its fields once a context is available. Its component manager is
 * created on first access with double-checked locking and then reused. inject casts the manager's
 * component to the matching component interface and runs it on the concrete activity once.
 */
package com.raltatia.feature.owner.car.create.vendor.tesla.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TeslaAuthActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Created lazily in componentManager. It is volatile so that other threads see it only once it
   * is fully built.
   */
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Prevents injection from running a second time.
   */
  private boolean injected = false;

  Hilt_TeslaAuthActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The listener triggers injection as soon as the context exists, before the subclass code that
    // reads injected fields.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // The lock is taken only while the manager is still null, and the re-check stops two threads
    // from each creating one.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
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
    // The superclass factory is passed in for view models that the component does not supply.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((TeslaAuthActivityComponent) generatedComponent()).inject(((TeslaAuthActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
