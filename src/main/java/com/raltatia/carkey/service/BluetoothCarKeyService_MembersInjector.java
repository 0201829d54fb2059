/*
 * Static setters that write the BLE controller and SessionManager into a BluetoothCarKeyService's
 * getaroundAppBLE and getaroundConnector fields, without checks.
 */
package com.raltatia.carkey.service;

import app.ble2.CarBleController;

import app.di2.SessionManager;

public final class BluetoothCarKeyService_MembersInjector {
  public static void injectGetaroundAppBLE(BluetoothCarKeyService instance, CarBleController AppBle) {
    instance.getaroundAppBLE = AppBle;
  }

  public static void injectGetaroundConnector(BluetoothCarKeyService instance, SessionManager Connector) {
    instance.getaroundConnector = Connector;
  }
}
