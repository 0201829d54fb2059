/*
 * Base class for HomeAddressActivity that performs its field injection. It extends
 * ComponentActivity rather than AppCompatActivity, which still supplies the context-available
 * listener used here. The constructor registers a listener that calls inject(). inject() gets the
 * component from a lazily created ActivityComponentManager, casts it to HomeAddressComponent and
 * injects this object cast to HomeAddressActivity. The default ViewModel factory comes from
 * DefaultViewModelFactories, wrapping the superclass factory.
 */
package com.raltatia.feature.checkout.ui.current;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltHomeAddressActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltHomeAddressActivity() {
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
    // Double-checked locking: the volatile field makes a finished manager visible to other
    // threads, and the recheck under componentManagerLock prevents a second creation.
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
    // The flag is set before the component is used, so any further call returns immediately.
    if (!injected) {
      injected = true;
      ((HomeAddressComponent) generatedComponent()).inject(((HomeAddressActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
