package app.di3;

import android.bluetooth.BluetoothManager;
import android.content.Context;

public final class BluetoothManagerProvider implements gw.e_2<BluetoothManager> {
  /**
   * Static factory that returns the module's BluetoothManager after passing it through gw.h_2.e.
   */
  public static BluetoothManager provideBluetoothManager(ApplicationModule instance,
      Context context) {
    return gw.h_2.e(instance.provideBluetoothManager(context));
  }
}
