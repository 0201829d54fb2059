/*
 * Picks the CarKeyStrategy for a trip. It returns null when the trip has no id. It returns the
 * network CarCommandSender when the BLE_RENTER flag is off or the BLE credential or user id is
 * missing. Otherwise the sender is wrapped in a BLE-backed strategy, BleCarKeyController or
 * BleCarKeyStrategy depending on isBLEServiceRefactorEnabled.
 */
package app.carkey

import android.bluetooth.BluetoothManager
import android.content.Context
import app.carkey3.BleCarKeyController
import app.ble2.CarBleController
import app.di2.SessionManager
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.repo2.CarCommandRepo
import com.raltatia.api_getaround.model.Trip
import com.raltatia.network.swagger.model.extensions.connectBluetoothCredential
import javax.inject.Inject

class CarKeyStrategyFactory @Inject constructor(
    private val context: Context,
    private val carCommandRepo: CarCommandRepo,
    private val appBle: CarBleController,
    private val connector: SessionManager,
    private val bluetoothManager: BluetoothManager,
    private val launchDarklyManager: LaunchDarklyManager
){
    fun createStrategy(
        trip: Trip,
        isBLEServiceRefactorEnabled: Boolean
    ): CarKeyStrategy? {
        val tripId = trip.id ?: return null
        val bleCredential = trip.connectBluetoothCredential
        val strategy = CarCommandSender(tripId, carCommandRepo)
        val userId = connector.userId
        // Any one missing prerequisite falls back to network only, so the BLE strategies are
        // always built with a non-null credential and user id.
        return if (!launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_RENTER) || bleCredential == null || userId == null) {
            strategy
        } else {
            return if (isBLEServiceRefactorEnabled){
                BleCarKeyController(context, bluetoothManager, strategy, trip)
            } else {
                BleCarKeyStrategy(strategy, appBle, userId, bleCredential)
            }
        }
    }
}
