/*
 * Injects the inspection foreground service subclass at the start of onCreate, before
 * Service.onCreate runs. inject() gets its component from a component manager that is built
 * lazily, only once, and then passes this service to it.
 */
package com.raltatia.service;

import android.app.Service;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * Base service that injects {@link GetaroundInspectionForegroundService} through its Hilt
 * component in {@link #onCreate()}.
 */
public abstract class HiltInspectionForegroundService extends Service implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so readers that skip the lock still see a complete manager.
   */
  private volatile ServiceComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltInspectionForegroundService() {
    super();
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final ServiceComponentManager componentManager() {
    // Only callers that find no manager take the lock; the second check inside stops two of them
    // from both building one.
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
   * Creates the component manager backing this service.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Setting the flag before the call turns any second inject() into a no-op.
      injected = true;
      ((InspectionForegroundServiceComponent) generatedComponent()).injectInspectionForegroundService((GetaroundInspectionForegroundService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
