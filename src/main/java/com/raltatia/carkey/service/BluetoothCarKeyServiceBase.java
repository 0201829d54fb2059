/*
 * Base service that injects a BluetoothCarKeyService through Hilt on creation. onCreate calls
 * inject before the platform Service.onCreate. inject casts the lazily built service component to
 * BluetoothCarKeyServiceComponent and injects this instance at most once.
 */
package com.raltatia.carkey.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BluetoothCarKeyServiceBase extends Service implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  private volatile ServiceComponentManager componentManager;

  /**
   * Guards inject so that calls after the first do nothing; it is set before the injection call,
   * so a failed injection is not retried.
   */
  private boolean injected = false;

  BluetoothCarKeyServiceBase() {}

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((BluetoothCarKeyServiceComponent) generatedComponent()).injectService(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
