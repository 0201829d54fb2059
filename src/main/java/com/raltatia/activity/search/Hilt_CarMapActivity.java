/*
 * Base class for CarMapActivity that injects the activity's dependencies once, as soon as a
 * context is available. Each constructor registers a context listener that calls inject. inject
 * asks the lazily built ActivityComponentManager for its component, casts it to
 * CarMapActivity_GeneratedInjector and passes this activity in as a CarMapActivity. The same
 * manager also backs componentManager, and the default ViewModel factory is routed through
 * DefaultViewModelFactories.
 */
package com.raltatia.activity.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CarMapActivity extends BaseActivity
    implements GeneratedComponentManagerHolder {

  /**
   * Volatile so that the unlocked read in componentManagerInternal sees a fully built manager once
   * another thread has set it.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_CarMapActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  Hilt_CarMapActivity() {
    super();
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

  protected void inject() {
    // The flag is set before injecting, so any later call, even one made during injection, does
    // nothing. The unsafe cast assumes the running object is a CarMapActivity.
    if (!injected) {
      injected = true;
      ((CarMapActivity_GeneratedInjector) this.generatedComponent()).injectCarMapActivity(UnsafeCasts.<CarMapActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManagerInternal().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManagerInternal() {
    // Double-checked locking. The outer check skips the lock once the manager exists, and the
    // second check under the lock keeps two threads from each building a manager.
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
