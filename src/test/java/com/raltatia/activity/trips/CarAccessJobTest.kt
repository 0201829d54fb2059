package com.raltatia.activity.trips

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.carkey.ConnectionState
import app.di2.SessionManager
import app.featureflags.FeatureFlag
import app.gson.JsonConfig
import app.parking.CarKeyViewModel
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.start.AppBackend
import com.raltatia.start.HostBluetooth
import com.raltatia.start.HostInstall
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.ble.CarBleModule

/**
 * The renter unlocks the car: during a trip under way the car key screen, opened with the
 * trip screen's intent, sends the unlock over the network (the car-command path the app takes
 * without the Bluetooth renter flag) and polls it until the backend's car is unlocked. With the
 * flag on, the key screen also reaches the car's Bluetooth module with the trip's credential: the
 * module unlocks and locks; a module that holds another trip's reservation refuses the credential.
 */
@RunWith(RobolectricTestRunner::class)
class CarAccessJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun unlockOpensTheCarOfTheTripUnderWay() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.startedTrip(session, "c2002", 2 * 3600)
        assertTrue(AppBackend.car(server, "c2002").get("locked").asBoolean)

        val unlock = button(carKey(session, tripId), R.id.btn_unlock)
        waitFor(state = { unlock.isEnabled }) { unlock.isEnabled }
        unlock.performClick()
        waitFor(state = { AppBackend.car(server, "c2002") }) { !AppBackend.car(server, "c2002").get("locked").asBoolean }
    }

    @Test
    fun bluetoothUnlocksAndLocksTheCarsModule() {
        val (session, tripId, credential) = bluetoothTrip()
        val car = CarBleModule(credential.getString("advertising_id"))
        car.provision(CarBleModule.Reservation(credential.getString("encrypted_blob"), credential.getString("user_encryption_key"),
            credential.getString("user_signing_key"), credential.getLong("sequence")))
        HostBluetooth.advertise(car, "02:00:00:00:20:01")

        val carKey = carKey(session, tripId)
        val state = ViewModelProvider(carKey)[CarKeyViewModel::class.java].connectionState
        waitFor(state = { state.value }) { state.value == ConnectionState.CONNECTED }
        button(carKey, R.id.btn_unlock).performClick()
        waitFor(state = { car.commands }) { !car.locked }
        // The module may open before the looper runs: the key's buttons stay off until the unlock's result is in
        shadowOf(Looper.getMainLooper()).idle()
        val lock = button(carKey, R.id.btn_lock)
        waitFor(state = { lock.isEnabled }) { lock.isEnabled }
        lock.performClick()
        waitFor(state = { car.commands }) { car.locked }
        assertEquals(listOf("unlock", "lock"), car.commands.filter { it == "unlock" || it == "lock" })
    }

    @Test
    fun aModuleOfAnotherTripRefusesTheCredential() {
        val (session, tripId, credential) = bluetoothTrip()
        val car = CarBleModule(credential.getString("advertising_id"))
        car.provision(CarBleModule.Reservation("another trip's blob", credential.getString("user_encryption_key"),
            credential.getString("user_signing_key"), 1))
        HostBluetooth.advertise(car, "02:00:00:00:20:01")

        val carKey = carKey(session, tripId)
        // The module refuses the app's reservation, so the key never connects over Bluetooth
        waitFor(state = { car.refused }) { car.refused > 0 }
        val unlock = button(carKey, R.id.btn_unlock)
        waitFor(state = { unlock.isEnabled }) { unlock.isEnabled }
        unlock.performClick()
        // The network half still opens the car; the module took no command
        waitFor(state = { AppBackend.car(server, "c2001") }) { !AppBackend.car(server, "c2001").get("locked").asBoolean }
        assertNotEquals(ConnectionState.CONNECTED, ViewModelProvider(carKey)[CarKeyViewModel::class.java].connectionState.value)
        assertTrue(car.locked)
        assertTrue(car.commands.isEmpty())
    }

    /**
     * With the Bluetooth renter flag on and Bluetooth allowed, Alice's trip under way in the car with a
     * module, and its credential as the backend gives it to her.
     */
    private fun bluetoothTrip(): Triple<SessionManager, String, org.json.JSONObject> {
        HostInstall.flags("${FeatureFlag.BLE_RENTER.flagName}=true")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.startedTrip(session, "c2001", 2 * 3600)
        return Triple(session, tripId, TripSignIn.trip(session, tripId).getJSONObject("bluetooth_credential"))
    }

    /** The trip screen opens car access with its trip and the refactor flag (its map tap). */
    private fun carKey(session: SessionManager, tripId: String): CarAccessActivity {
        val app = RuntimeEnvironment.getApplication()
        val tripScreen = Robolectric.buildActivity(TripActivity::class.java, TripActivity.createIntent(app, rentalId = tripId)).setup().get()
        val trip = JsonConfig.gson.fromJson(TripSignIn.trip(session, tripId).toString(), Trip::class.java)
        val intent = CarAccessActivity.createIntent(tripScreen, trip,
            tripScreen.launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR))
        return Robolectric.buildActivity(CarAccessActivity::class.java, intent).setup().get()
    }

    private fun button(carKey: CarAccessActivity, id: Int): View {
        waitFor(state = { carKey.findViewById<View>(id) }) { carKey.findViewById<View>(id) != null }
        return carKey.findViewById(id)
    }
}
