/*
 * Injects an InteriorPhotoInspectionActivity's dependencies once, when the activity's context
 * becomes available. The constructor registers a listener that calls inject(). inject() casts the
 * lazily built activity component to InteriorPhotoInspectionComponent and passes this activity to
 * it. The component manager is created at most once per instance, and generatedComponent() reads
 * the component from it. The default view model factory is replaced by Hilt's activity factory,
 * which is built from the superclass factory.
 */
package com.raltatia.feature.inspection.interior;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class HiltInteriorInspectionActivity
    extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Registering in the constructor puts the listener in place before onCreate, where
   * ComponentActivity reports the context as available.
   */
  HiltInteriorInspectionActivity() {
    super();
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

  // Generated component-related methods.
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerInstance;

  private final Object componentLock = new Object();

  /** Returns the component managed by this activity. */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // The volatile read lets later calls skip the lock once the manager exists. The second check
    // inside the lock stops two threads from each building a manager.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /** Creates a new instance of the component manager to be returned by {@link #componentManager}. */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private boolean injected = false;

  /**
   * The flag is set before the cast and the call, so repeated calls do nothing. The cast expects
   * this to be an InteriorPhotoInspectionActivity and the component to implement
   * InteriorPhotoInspectionComponent.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((InteriorPhotoInspectionComponent) generatedComponent())
          .injectActivity((InteriorPhotoInspectionActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Passes the superclass factory to DefaultViewModelFactories.getActivityFactory as its second
   * argument.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
