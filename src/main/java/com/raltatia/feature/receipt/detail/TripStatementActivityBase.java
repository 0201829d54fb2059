/*
 * Adds Hilt field injection to an AppCompatActivity: each constructor registers a
 * context-available listener that calls inject(). inject() takes the component from a lazily
 * created ActivityComponentManager and injects a TripStatementActivity once. Default ViewModel
 * creation passes through Hilt's activity factory.
 */
package com.raltatia.feature.receipt.detail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class TripStatementActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  TripStatementActivityBase() {
    super();
    _initHiltInternal();
  }

  /**
   * Passes the layout id to AppCompatActivity, which sets it as the content view during onCreate;
   * both constructors register the same injection listener.
   */
  TripStatementActivityBase(int contentLayoutId) {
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

  /**
   * Once the volatile field is set, later calls skip the lock; only callers that see null
   * synchronize.
   */
  public final ActivityComponentManager componentManager() {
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
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Guarded by injected, so the listener and any direct call inject at most once.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TripStatementActivityInjector) generatedComponent()).injectTripStatementActivity(UnsafeCasts.<TripStatementActivity>unsafeCast(this));
    }
  }
}
