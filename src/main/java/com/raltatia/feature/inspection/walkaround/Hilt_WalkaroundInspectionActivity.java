/*
 * Base activity that fills its subclass's fields once a context is available. On the first call,
 * componentManager lazily builds an activity component manager, and inject casts that manager's
 * component to the walkaround component interface. Both constructors register the injection
 * listener, so injection happens whichever constructor is used. The default view model factory is
 * also routed through the component, so view models can receive injected dependencies.
 */
package com.raltatia.feature.inspection.walkaround;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WalkaroundInspectionActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Stays null until componentManager first runs. It is volatile so that a thread that reads it as
   * non-null also sees a fully constructed manager.
   */
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes inject run its body at most once, even if inject is called again later.
   */
  private boolean injected = false;

  Hilt_WalkaroundInspectionActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * Hands the layout id to AppCompatActivity, which sets it as the content view, then registers
   * injection exactly as the no-argument constructor does.
   */
  Hilt_WalkaroundInspectionActivity(int contentLayoutId) {
    super(contentLayoutId);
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
    // Double-checked locking: the unlocked read skips the lock once the manager exists, and the
    // second check inside the lock stops two racing threads from each creating a manager.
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
    if (!injected) {
      // The flag is set before the component call, so a re-entrant call to inject returns without
      // injecting twice.
      injected = true;
      ((WalkaroundInspectionActivityComponent) generatedComponent()).inject(((WalkaroundInspectionActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
