package app.carkey2

import android.content.Context
import app.ble2.CarBleController
import app.carkey.BleCarKeyStrategy
import app.carkey.CarKeyStrategy
import app.carkey3.CarKeyCommandExecutor
import app.di2.SessionManager
import app.repo2.KeysRepo
import com.raltatia.api_getaround.model.Car
import com.raltatia.network.swagger.model.extensions.connectBluetoothCredential
import javax.inject.Inject

/**
 * Factory for creating the appropriate CarKeyStrategy
 * based on car capabilities and app state
 */
class CarKeyStrategyFactory @Inject constructor(
    private val context: Context,
    private val carKeyRepo: KeysRepo,
    private val bleApp: CarBleController,
    private val connector: SessionManager
) {
    /**
     * Returns null only when the car has no id. Otherwise some strategy is always returned.
     */
    fun createCarKeyStrategy(car: Car): CarKeyStrategy? {
        val carId = car.id ?: return null

        // Check if car supports BLE
        val bleCredential = car.connectBluetoothCredential

        // Create network strategy as fallback
        val networkStrategy = CarKeyCommandExecutor(
            carKeyRepository = carKeyRepo,
            getaroundConnector = connector,
            carId = carId
        )
        // BleCarKeyStrategy needs a user id, so without one the network strategy is used even if a
        // BLE credential exists.
        val userId = connector.userId ?: return networkStrategy

        // If the car has a BLE credential, create BLE strategy
        // Otherwise return network strategy
        return if (bleCredential != null) {
            // The network strategy is passed into the BLE strategy rather than discarded.
            BleCarKeyStrategy(networkStrategy, bleApp, userId, bleCredential)
        } else {
            networkStrategy
        }
    }
}
