/*
 * Picks the command strategy used to drive a car key for an inspection. A car inspection is built
 * around a CarKeyCommandExecutor keyed by the car id, and a trip inspection around a
 * CarCommandSender keyed by the trip id. When both a Bluetooth credential and a signed-in user id
 * exist, that network object is wrapped in a Bluetooth-capable strategy. Otherwise the network
 * object is returned as it is.
 */
package carkey

import android.bluetooth.BluetoothManager
import android.content.Context
import app.ble2.CarBleController
import app.carkey.BleCarKeyStrategy
import app.carkey.CarCommandSender
import app.carkey.CarKeyStrategy
import app.carkey3.BleCarKeyController
import app.carkey3.CarKeyCommandExecutor
import app.di2.SessionManager
import app.repo2.CarCommandRepo
import app.repo2.KeysRepo
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.network.swagger.model.extensions.connectBluetoothCredential
import javax.inject.Inject

class BleCommandFactory @Inject constructor(
    private val context: Context,
    private val carCommandRepo: CarCommandRepo,
    private val getaroundAppBLE: CarBleController,
    private val getaroundConnector: SessionManager,
    private val bluetoothManager: BluetoothManager,
    private val carKeyRepo: KeysRepo,
) {

    /**
     * Returns null for any other model type, or when the car or trip id is null. For example, a
     * trip with a credential, a user id and the flag true yields a BleCarKeyController, and with
     * the flag false a BleCarKeyStrategy.
     */
    fun createCommand(inspectionModel: InspectionModel, isBLEServiceRefactorEnabled: Boolean): CarKeyStrategy? {
        return when (inspectionModel) {
            is InspectionModel.CarInspection -> {
                val vehicleId = inspectionModel.car.id ?: return null
                val connectBluetoothCredential = inspectionModel.car.connectBluetoothCredential
                val carKey = CarKeyCommandExecutor(
                    carKeyRepository = carKeyRepo,
                    getaroundConnector = getaroundConnector,
                    carId = vehicleId,
                )
                val userId = getaroundConnector.userId
                // Both values are required to build the Bluetooth wrapper. If either is null, the
                // car falls back to the plain executor.
                if (connectBluetoothCredential != null && userId != null) {
                    BleCarKeyStrategy(
                        carKey,
                        getaroundAppBLE,
                        userId,
                        connectBluetoothCredential,
                    )
                } else {
                    carKey
                }
            }

            is InspectionModel.TripInspection -> {
                val tripId = inspectionModel.trip.id ?: return null
                val carCommandSender = CarCommandSender(
                    tripId = tripId,
                    carCommandRepo = carCommandRepo,
                )
                val connectBluetoothCredential = inspectionModel.trip.connectBluetoothCredential
                val userId = getaroundConnector.userId
                if (connectBluetoothCredential != null && userId != null) {
                    // The refactor flag is consulted only here. Car inspections ignore it and
                    // always use BleCarKeyStrategy when credentials exist.
                    if (isBLEServiceRefactorEnabled) {
                        // This variant receives the whole trip and the Android Bluetooth manager,
                        // not the user id and credential.
                        BleCarKeyController(
                            context = context,
                            bluetoothManager = bluetoothManager,
                            networkStrategy = carCommandSender,
                            trip = inspectionModel.trip,
                        )
                    } else {
                        BleCarKeyStrategy(
                            networkCarKeyStrategy = carCommandSender,
                            appBle = getaroundAppBLE,
                            userId = userId,
                            bluetoothCredential = connectBluetoothCredential,
                        )
                    }
                } else {
                    carCommandSender
                }
            }

            else -> null
        }
    }
}
