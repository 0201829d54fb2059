/*
 * Base web view activity that injects its fields once, when a context first becomes available. Its
 * component manager is created lazily on first access and cached for the activity's lifetime.
 * Injection casts the manager's component to the matching component interface and passes itself as
 * the concrete activity subclass.
 */
package com.raltatia.feature.insurance;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AxleWebViewActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Null until the first componentManager call. Being volatile lets other threads safely see the
   * published manager.
   */
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injection call, so repeated calls to inject do nothing.
   */
  private boolean injected = false;

  Hilt_AxleWebViewActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * The listener defers injection until the context exists, because building the component needs
   * the activity attached.
   */
  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // The outer check avoids locking on every call, and the inner check under the lock ensures
    // only one manager is ever created.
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
      injected = true;
      ((AxleWebViewActivityComponent) generatedComponent()).inject(((AxleWebViewActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
