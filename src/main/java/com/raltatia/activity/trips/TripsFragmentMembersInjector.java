/*
 * One static setter storing the given BluetoothPermissionAnalytics in the fragment's
 * bluetoothInstrumentation field, without checks.
 */
package com.raltatia.activity.trips;

import app.analytics2.BluetoothPermissionAnalytics;

import dagger.MembersInjector;

public final class TripsFragmentMembersInjector {

  public static void injectBluetoothInstrumentation(TripsFragment instance,
      BluetoothPermissionAnalytics bluetoothInstrumentation) {
    instance.bluetoothInstrumentation = bluetoothInstrumentation;
  }
}
