/*
 * Base invoices activity that injects the subclass's fields on the first context-available
 * callback. componentManager creates and caches a single component manager with double-checked
 * locking. inject reads that manager's component, casts it to the invoices component interface,
 * and injects the concrete activity once.
 */
package com.raltatia.feature.invoices;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_InvoicesActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Created on first access; volatile publication means a non-null read is a finished object.
   */
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * One-shot guard: injection runs on the first call only.
   */
  private boolean injected = false;

  Hilt_InvoicesActivity() {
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

  /**
   * Only the first caller to get the lock creates the manager; later callers return the cached one
   * without locking.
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((InvoicesActivityComponent) generatedComponent()).inject(((InvoicesActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
