/*
 * Hooks CarRatingsBreakdownActivity into Hilt. Each constructor registers a context listener whose
 * callback calls inject(). inject() takes the component from a lazily built
 * ActivityComponentManager and casts it to CarRatingsBreakdownActivityGeneratedInjector to fill
 * the activity. The manager is created at most once under a lock, and generatedComponent() shares
 * it. Default ViewModel creation is routed through Hilt's activity factory.
 */
package com.raltatia.activity.rating.breakdown;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class RatingsBreakdownActivityBase extends BaseActivity implements GeneratedComponentManagerHolder {
  RatingsBreakdownActivityBase(int contentLayoutId) {
    super(contentLayoutId);
    // Injection waits for the context listener rather than running here, because the component is
    // reached only once a Context is available.
    _initHiltInternal();
  }

  /**
   * Both constructors register the listener, so injection is set up whichever one a subclass
   * calls.
   */
  RatingsBreakdownActivityBase() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private volatile ActivityComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  public final ActivityComponentManager componentManager() {
    // Note: Returning component manager instance need to be synchronized.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        // The second null check, inside the lock, stops two threads that both saw null from each
        // creating a manager; volatile makes the finished object visible to other threads.
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a repeated context callback does not inject twice. The
      // casts throw ClassCastException if the component lacks the injector interface or this is
      // not a CarRatingsBreakdownActivity.
      injected = true;
      ((CarRatingsBreakdownActivityGeneratedInjector) generatedComponent()).injectCarRatingsBreakdownActivity((CarRatingsBreakdownActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to Hilt's activity factory as its delegate, so ViewModels
    // requested without an explicit factory go through Hilt.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
