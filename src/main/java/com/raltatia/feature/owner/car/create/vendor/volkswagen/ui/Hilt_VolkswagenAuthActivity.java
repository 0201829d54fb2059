/*
 * Base auth activity that injects the subclass's fields when a context first becomes available.
 * componentManager builds one component manager lazily and caches it. inject casts the manager's
 * component to the matching component interface and injects the concrete activity, guarded so that
 * this happens once.
 */
package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VolkswagenAuthActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Null until first requested. Volatile publication keeps the double-checked read correct.
   */
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject so that its body runs only on the first call.
   */
  private boolean injected = false;

  Hilt_VolkswagenAuthActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * Injection waits for the context callback, because the component cannot be built before the
   * activity is attached.
   */
  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // The unlocked check keeps later calls cheap, and the check inside the lock makes creation
    // happen exactly once.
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
    // Wraps the superclass factory, so view models fall back to it when the component does not
    // provide them.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((VolkswagenAuthActivityComponent) generatedComponent()).inject(((VolkswagenAuthActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
