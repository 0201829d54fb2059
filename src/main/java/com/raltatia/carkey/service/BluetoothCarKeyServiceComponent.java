package com.raltatia.carkey.service;

/**
 * BluetoothCarKeyServiceBase casts its component to this type, so the component must implement it.
 */
public interface BluetoothCarKeyServiceComponent {
  /** Injects dependencies into the service. */
  void injectService(BluetoothCarKeyService service);
}
