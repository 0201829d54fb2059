package com.raltatia.ui.trip.cancel.info;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Base activity that injects the cancel-trip info activity once it has a context.
 */
public abstract class CancelTripInfoActivityBase extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  CancelTripInfoActivityBase() {
    // Injection runs as soon as a context becomes available.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The listener is registered in the constructor. Injection then runs before a subclass's code
    // after super.onCreate.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking. The volatile field lets the fast path skip the lock, and the recheck
    // inside it prevents a second manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the ActivityComponentManager, override for a custom implementation. */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects the component into this Activity. The method is invoked in the callback added in {@link
   * #_initHiltInternal}.
   */
  protected void inject() {
    // The flag is set before injecting, so repeated or re-entrant calls do nothing.
    if (!injected) {
      // This inject() function will only be invoked once.
      injected = true;
      ((CancelTripInfoActivityComponent) generatedComponent()).injectCancelTripInfoActivity((CancelTripInfoActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
