/*
 * Base create-car activity that injects its subclass's members once a context is available. A
 * single component manager is created lazily and cached. Its component is cast to the create-car
 * component interface, whose inject fills the concrete activity's fields. The activity's default
 * view model factory is also wrapped so that view models are created through the same component
 * setup.
 */
package com.raltatia.feature.owner.car.create;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CreateCarActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Holds the lazily created manager. It is volatile so the double-checked read in
   * componentManager sees a fully built instance.
   */
  private volatile ActivityComponentManager cachedComponentManager;

  /**
   * Dedicated lock object, so that locking does not contend with other code synchronizing on the
   * activity itself.
   */
  private final Object componentManagerLock = new Object();

  /**
   * Guards against a second injection if inject runs more than once.
   */
  private boolean injected = false;

  Hilt_CreateCarActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered in the constructor so that the callback fires on the first context availability,
    // before the subclass uses any injected field.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // If two threads both see null, the re-check inside the lock lets only the first create the
    // manager.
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

  /**
   * Every default-factory lookup goes through DefaultViewModelFactories.getActivityFactory, which is
   * handed the superclass factory instead of dropping it.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((CreateCarActivityComponent) generatedComponent()).inject(((CreateCarActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
