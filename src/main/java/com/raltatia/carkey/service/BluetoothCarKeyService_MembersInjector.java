package com.raltatia.carkey.service;

import app.ble2.CarBleController;

import app.di2.SessionManager;

import dagger.MembersInjector;

/**
 * Static setters for the key service's two injected fields, the BLE controller and the connector.
 */
public final class BluetoothCarKeyService_MembersInjector implements MembersInjector<BluetoothCarKeyService> {
  public static void injectKeyStore(BluetoothCarKeyService instance, CarBleController AppBle) {
    instance.appBle = AppBle;
  }

  public static void injectKeyApi(BluetoothCarKeyService instance, SessionManager Connector) {
    instance.connector = Connector;
  }
}
