/*
 * Hooks ReferralActivity into Hilt. The constructor's context listener calls inject(), which takes
 * the component from a lazily created ActivityComponentManager. It then passes this, cast to
 * ReferralActivity, to ReferralActivityGeneratedInjector. The injected flag keeps that to one call
 * per instance. getDefaultViewModelProviderFactory routes ViewModel creation through Hilt's
 * activity factory, wrapping the superclass one.
 */
package com.raltatia.activity.referral;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * The class is package-private, so only classes in com.raltatia.activity.referral, such as
 * ReferralActivity, can extend it.
 */
abstract class ReferralActivityBase extends BaseActivity implements GeneratedComponentManagerHolder {
  ReferralActivityBase() {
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
        if (componentManagerInstance == null) {
          // The manager is created inside the lock only if it is still null;
          // componentManagerInstance is volatile, so later readers see the fully built manager.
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
      // Setting the flag first means a second context callback returns at once. A component or
      // instance of the wrong type ends in ClassCastException.
      injected = true;
      ((ReferralActivityGeneratedInjector) generatedComponent()).injectReferralActivity((ReferralActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
