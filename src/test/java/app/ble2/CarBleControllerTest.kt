/*
 * Checks the car Bluetooth controller's command gate against Robolectric's shadow Bluetooth
 * adapter and granted permissions. Each test sends UNLOCK through a helper that collects every
 * result the callback delivers. The first test expects one refusal for the missing credential,
 * then, after initialize, one for Bluetooth being off. The second expects a first command to wait
 * while a second is refused at once, and the waiting one to fail once the main looper is advanced
 * five seconds.
 */
package app.ble2

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import com.raltatia.ble.models.BLEError
import com.raltatia.ble.models.CarCommand
import com.raltatia.ble.models.CommandArguments
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Unlocking a car over Bluetooth: a command is refused at once without a trip credential,
 * with Bluetooth off, or while another command waits; a command still waiting for the car after
 * five seconds fails with a pending timeout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CarBleControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val credential = ConnectBluetoothCredential(
        deviceName = "CAR-1", userSigningKey = "s", userEncryptionKey = "e", encryptedBlob = "b", sequence = 7L
    )
    private val arguments = CommandArguments(transactionId = 1L, userId = "u1")

    /**
     * Returns the list the callback fills, so an empty list right after the call means the command
     * is still waiting, not answered.
     */
    private fun CarBleController.unlock(): MutableList<CommandResult> =
        mutableListOf<CommandResult>().also { results -> sendCommand(CarCommand.UNLOCK, arguments) { results += it } }

    @Test
    fun commandsAreRefusedWithoutCredentialOrBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val controller = CarBleController(app)
        // Bluetooth is off here too, yet the missing credential is what gets reported, so that
        // check comes first.
        assertEquals(listOf(CommandResult.CommandFailure(BLEError.MissingBluetoothCredential)), controller.unlock())

        controller.initialize(credential, appBLEListener = AppBLEListener())
        assertEquals(listOf(CommandResult.CommandFailure(BLEError.BluetoothNotEnabled)), controller.unlock())
    }

    @Test
    fun oneCommandAtATimeAndAWaitingOneTimesOut() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val controller = CarBleController(app)
        controller.initialize(credential, appBLEListener = AppBLEListener())

        val first = controller.unlock()
        // Refused at once while the first command still has no answer.
        assertEquals(listOf(CommandResult.CommandFailure(BLEError.CommandAlreadyPending)), controller.unlock())
        assertEquals(emptyList<CommandResult>(), first)

        // Advancing the main looper by 5 s runs the pending timeout, which delivers exactly one
        // failure to the first callback.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(1, first.size)
        // Only the error's class is compared, not the whole failure.
        assertEquals(BLEError.PendingCommandTimeout::class, (first.single() as CommandResult.CommandFailure).error::class)
    }
}
