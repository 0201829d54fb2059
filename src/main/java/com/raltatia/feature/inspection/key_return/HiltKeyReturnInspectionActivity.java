/*
 * Injects a KeyReturnInspectionActivity's dependencies once, triggered by the context-available
 * callback that each constructor registers. inject() casts the lazily created activity component
 * to KeyReturnInspectionComponent and hands the activity to it. The component manager lives as
 * long as the activity instance. The default view model factory is replaced by Hilt's activity
 * factory, which is built from the superclass factory.
 */
package com.raltatia.feature.inspection.key_return;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class HiltKeyReturnInspectionActivity
    extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  HiltKeyReturnInspectionActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * The layout id goes to AppCompatActivity, which sets that layout as the content view during
   * onCreate. Injection is registered the same way as in the no-argument constructor.
   */
  HiltKeyReturnInspectionActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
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
    // Creates at most one manager per instance. The volatile field lets later calls skip the lock,
    // and the inner check covers a race on first use.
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
   * The flag makes repeated calls do nothing. The cast expects this to be a
   * KeyReturnInspectionActivity and the component to implement KeyReturnInspectionComponent.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((KeyReturnInspectionComponent) generatedComponent())
          .injectActivity((KeyReturnInspectionActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Passes the superclass factory to DefaultViewModelFactories.getActivityFactory.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
