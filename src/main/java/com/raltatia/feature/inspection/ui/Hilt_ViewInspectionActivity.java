/*
 * Connects ViewInspectionActivity to Hilt, injecting it exactly once when its context becomes
 * available. The constructor registers that callback. The component manager is created lazily on
 * first use and shared by generatedComponent() and inject(). View models come from a Hilt factory
 * that falls back to the activity's default.
 */
package com.raltatia.feature.inspection.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ViewInspectionActivity extends AppCompatActivity
    implements GeneratedComponentManagerHolder {
  /**
   * The Hilt component manager.
   */
  private volatile ActivityComponentManager cachedComponentManager;

  /**
   * Lock that guards the single creation of cachedComponentManager.
   */
  private final Object componentLock = new Object();

  /**
   * Set before the injection call and never reset, so a second callback skips injection.
   */
  private boolean injected = false;

  Hilt_ViewInspectionActivity() {
    super();
    // Registered in the constructor so injection is hooked up before any lifecycle callback.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile read skips the lock once set, and the inner check
    // prevents a duplicate manager.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }

    return cachedComponentManager;
  }

  /**
   * Creates the Hilt component manager
   * {@link ActivityComponentManager}.
   *
   * <p>This can be overridden if a custom component manager needs to be used
   * instead.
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
    // The default factory is the fallback for view models that Hilt does not provide.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The cast that follows needs this object to be a ViewInspectionActivity and the component to
    // be a ViewInspectionActivityComponent, or it throws ClassCastException.
    if (!injected) {
      injected = true;
      ((ViewInspectionActivityComponent) generatedComponent()).injectViewInspectionActivity((ViewInspectionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
