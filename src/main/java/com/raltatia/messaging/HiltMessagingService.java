/*
 * Injects the messaging service subclass in onCreate, before the Firebase messaging base class
 * runs its own onCreate. inject() takes its component from a component manager that is built
 * lazily, only once, and then reused.
 */
package com.raltatia.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * Base service that injects {@link GetaroundMessagingService} through its Hilt component in
 * {@link #onCreate()}.
 */
public abstract class HiltMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so callers that skip the lock in componentManager() still see a fully built manager.
   */
  private volatile ServiceComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltMessagingService() {
    super();
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final ServiceComponentManager componentManager() {
    // The lock is taken only while no manager exists, and the inner check keeps racing callers
    // from building two.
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

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injecting before super.onCreate() means the fields are already set when the base class's
    // onCreate runs.
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      // Setting the flag first makes every later call a no-op.
      injected = true;
      ((MessagingServiceComponent) generatedComponent()).injectMessagingService(UnsafeCasts.<GetaroundMessagingService>unsafeCast(this));
    }
  }
}
