/*
 * Constructs analytics trackers from their dependencies by plain constructor calls. The class
 * carries no state and no annotations, so each call returns a new instance. Two providers pass an
 * AnalyticsManager together with the feature-flag manager. The other two also pass the system
 * Bluetooth and connectivity managers.
 */
package app.analytics2

import android.bluetooth.BluetoothManager
import android.net.ConnectivityManager
import app.carkey2.CarKeyAnalytics
import app.featureflags.LaunchDarklyManager
import app.parking.BleAnalyticsTracker
import com.raltatia.activity.owner.CarLeadAnalyticsTracker
import com.raltatia.core.analytics.AnalyticsManager

class AnalyticsFactoryModule {

    /**
     * Builds an AuthAnalytics from the analytics manager and the feature-flag manager, whatever
     * the method name suggests.
     */
    fun provideCheckoutAnalytics(
        analyticsManager: AnalyticsManager,
        launchDarklyManager: LaunchDarklyManager
    ): AuthAnalytics =
        AuthAnalytics(
            analyticsManager = analyticsManager,
            launchDarklyManager = launchDarklyManager
        )

    /**
     * Builds a BleAnalyticsTracker that receives the system Bluetooth and connectivity managers
     * alongside the analytics manager.
     */
    fun provideBluetoothConnectivityTracker(
        analyticsManager: AnalyticsManager,
        bluetoothManager: BluetoothManager,
        connectivityManager: ConnectivityManager,
    ): BleAnalyticsTracker {

        return BleAnalyticsTracker(
            analyticsManager = analyticsManager,
            bluetoothManager = bluetoothManager,
            connectivityManager = connectivityManager,
        )
    }

    /**
     * Builds a CarLeadAnalyticsTracker from the analytics manager and the feature-flag manager.
     */
    fun provideOwnerReviewAnalytics(
        analyticsManager: AnalyticsManager,
        launchDarklyManager: LaunchDarklyManager
    ): CarLeadAnalyticsTracker =
        CarLeadAnalyticsTracker(
            analyticsManager = analyticsManager,
            launchDarklyManager = launchDarklyManager
        )

    /**
     * The return type is inferred as CarKeyAnalytics, which takes the same three dependencies as
     * the BLE tracker.
     */
    fun provideDeviceStatusTracker(
        analyticsManager: AnalyticsManager,
        bluetoothManager: BluetoothManager,
        connectivityManager: ConnectivityManager
    ) = CarKeyAnalytics(
        analyticsManager = analyticsManager,
        bluetoothManager = bluetoothManager,
        connectivityManager = connectivityManager,
    )
}
