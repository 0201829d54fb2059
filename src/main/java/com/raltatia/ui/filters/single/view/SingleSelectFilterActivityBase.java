package com.raltatia.ui.filters.single.view;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Base activity that injects the single-select filter activity once it has a context.
 */
public abstract class SingleSelectFilterActivityBase extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  SingleSelectFilterActivityBase() {
    // Injection runs as soon as a context becomes available.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The listener is registered in the constructor. Injection then happens before a subclass's
    // code after super.onCreate.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking. The volatile field makes the fast path safe, and the inner check
    // ensures only one manager is created.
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
    // The flag is set before injecting, so any second or re-entrant call returns without injecting
    // again.
    if (!injected) {
      // This inject() function will only be invoked once.
      injected = true;
      ((SingleSelectFilterActivityComponent) generatedComponent()).injectSingleSelectFilterActivity((SingleSelectFilterActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
