package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.bluetooth.BluetoothManager;
import android.content.Context;

public final class BluetoothManagerProvider implements Factory<BluetoothManager> {
  /**
   * Static factory that returns the module's BluetoothManager after passing it through
   * Preconditions.checkNotNullFromProvides.
   */
  public static BluetoothManager provideBluetoothManager(ApplicationModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothManager(context));
  }
}
