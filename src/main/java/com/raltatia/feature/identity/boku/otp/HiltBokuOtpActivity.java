/*
 * Base class for BokuOtpActivity that performs its field injection. The constructor registers a
 * listener that calls inject() once the activity has a Context. inject() takes the component from
 * a lazily created ActivityComponentManager, casts it to BokuOtpComponent and injects this object
 * cast to BokuOtpActivity. getDefaultViewModelProviderFactory passes the superclass factory to
 * DefaultViewModelFactories, which wraps it.
 */
package com.raltatia.feature.identity.boku.otp;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltBokuOtpActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltBokuOtpActivity() {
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
    // The first check avoids locking after setup, and the second, under componentManagerLock,
    // ensures concurrent first calls still create a single manager.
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
    // Flipping the flag before injecting limits injection to once, even if the method is reached
    // again.
    if (!injected) {
      injected = true;
      ((BokuOtpComponent) generatedComponent()).inject(((BokuOtpActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
