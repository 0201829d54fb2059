/*
 * Connects InspectionViewActivity to Hilt on top of BaseInspectionActivity, injecting it exactly
 * once when its context becomes available. The constructor forwards the layout id and registers
 * that callback. The component manager is created lazily and shared by generatedComponent() and
 * inject(). The view model factory falls back to the one from the superclass.
 */
package com.raltatia.feature.inspection.receipt.ui.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.feature.inspection.BaseInspectionActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import inspection.preview.InspectionViewActivityComponent;

public abstract class Hilt_InspectionViewActivity extends BaseInspectionActivity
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
   * Set before the injection call and never reset, so a repeated callback does not inject twice.
   */
  private boolean injected = false;

  Hilt_InspectionViewActivity(int contentLayoutId) {
    super(contentLayoutId);
    // Registered in the constructor so the hook exists before the context-available callbacks
    // fire.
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
    // Double-checked locking: the volatile read skips the lock once set, and the inner check stops
    // a second manager from being created.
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
    // The superclass's default factory is kept as the delegate for view models that Hilt does not
    // provide.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The cast that follows needs this object to be an InspectionViewActivity and the component to
    // be an InspectionViewActivityComponent, or it throws ClassCastException.
    if (!injected) {
      injected = true;
      ((InspectionViewActivityComponent) generatedComponent()).injectInspectionViewActivity((InspectionViewActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
