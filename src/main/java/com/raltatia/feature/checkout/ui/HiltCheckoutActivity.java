/*
 * Base class for CheckoutActivity that performs its field injection. The constructor registers a
 * context-available listener that calls inject(). inject() takes the component from a lazily
 * created ActivityComponentManager, casts it to CheckoutComponent and injects this object cast to
 * CheckoutActivity, so the concrete instance must be a CheckoutActivity.
 * getDefaultViewModelProviderFactory wraps the superclass factory with DefaultViewModelFactories.
 */
package com.raltatia.feature.checkout.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltCheckoutActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltCheckoutActivity() {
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
    // Double-checked locking on a volatile field: the lock is taken only while the manager is
    // unset, and the recheck inside it keeps creation to one manager per activity.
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Setting the flag first makes later calls, including re-entrant ones, return without
    // injecting again.
    if (!injected) {
      injected = true;
      ((CheckoutComponent) generatedComponent()).inject(((CheckoutActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
