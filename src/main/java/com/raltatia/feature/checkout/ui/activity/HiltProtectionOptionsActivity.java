/*
 * Base class for ProtectionOptionsActivity that performs its field injection. A listener
 * registered in the constructor calls inject() when a Context becomes available. inject() gets the
 * component from a lazily built ActivityComponentManager, casts it to ProtectionOptionsComponent
 * and injects this object as a ProtectionOptionsActivity; the cast throws ClassCastException for
 * any other concrete type. The default ViewModel factory is wrapped around the superclass factory
 * by DefaultViewModelFactories.
 */
package com.raltatia.feature.checkout.ui.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltProtectionOptionsActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltProtectionOptionsActivity() {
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
    // The unlocked volatile read makes later calls cheap, and the second check under the lock
    // ensures only one manager is ever stored.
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
    // Because the flag flips before injection, the component's inject runs at most once per
    // instance.
    if (!injected) {
      injected = true;
      ((ProtectionOptionsComponent) generatedComponent()).inject(((ProtectionOptionsActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
