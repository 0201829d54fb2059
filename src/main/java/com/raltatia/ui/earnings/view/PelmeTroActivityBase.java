package com.raltatia.ui.earnings.view;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Base activity that injects the earnings activity's dependencies once it has a context.
 */
public abstract class PelmeTroActivityBase extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  PelmeTroActivityBase() {
    // Injection runs as soon as a context becomes available.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The listener is registered in the constructor. Injection then runs when
    // ComponentActivity.onCreate dispatches it, so a subclass's code after super.onCreate sees
    // injected fields.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking. The volatile field lets the fast path skip the lock, and the check
    // inside the lock ensures only one manager is ever created.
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
    // The flag is set before injecting, so a re-entrant or repeated call does nothing.
    if (!injected) {
      // This inject() function will only be invoked once.
      injected = true;
      ((PelmeTroActivityComponent) generatedComponent()).injectPelmeTroActivity((PelmeTroActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
