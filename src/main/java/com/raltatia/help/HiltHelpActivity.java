/*
 * Injects the help activity once its context is available, on top of BaseActivity. The constructor
 * registers a context listener that calls inject(). inject() gets the component from a component
 * manager, which is built lazily and only once, and passes this activity to it. The default view
 * model factory is routed through Hilt's activity factory, with the inherited factory as its
 * delegate.
 */
package com.raltatia.help;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base activity that injects {@link HelpActivity} through its Hilt component once a context is
 * available.
 */
public abstract class HiltHelpActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the unlocked read in componentManager() never sees a half-built manager.
   */
  private volatile ActivityComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltHelpActivity() {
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

  /**
   * Returns the component manager, creating it on first use.
   */
  public final ActivityComponentManager componentManager() {
    // The first check avoids locking once the manager exists; the second check, under the lock,
    // stops two racing threads from each building one.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the component manager backing this activity.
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injection call, so any repeated or nested call returns at once.
      injected = true;
      ((HelpActivityComponent) generatedComponent()).injectHelpActivity((HelpActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
