/*
 * Supplies the BluetoothManager and ConnectivityManager system services by looking each one up on
 * the injected Context and casting the result. Both methods are unscoped, so the lookup runs again
 * on every injection.
 */
package app.di3;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.ConnectivityManager;

import dagger.Module;
import dagger.Provides;

/**
 * The system services the app injects (BluetoothManagerProvider and ConnectivityManagerProvider
 * call these).
 */
@Module
public class ApplicationModule {
    @Provides
    BluetoothManager provideBluetoothManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    @Provides
    ConnectivityManager provideConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
