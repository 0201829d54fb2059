/*
 * Sends lock and unlock commands to the car through a server request and reports each outcome
 * twice: to the per-call result callback, and as a network success or failure event to the
 * listener from setCallbacks. executeCommand posts the command. If the returned status is not yet
 * SUCCESS or ERROR, it polls the command by id until it is. The whole chain is bounded by a 30
 * second timeout. All subscriptions share one composite: stop cancels those in flight and leaves
 * the sender usable, while release disposes it.
 */
package app.carkey

import android.os.SystemClock
import app.auth2.AuthRxTransformers
import app.ble.BleEventType
import app.ble.CarKeyData
import app.repo2.CarCommandRepo
import com.raltatia.api_getaround.model.CarCommand
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class CarCommandSender (
    private val tripId: String,
    private val carCommandRepo: CarCommandRepo,
) : CarKeyStrategyWithDefaults {
    /**
     * Defaults to a no-op so dispatchResult can call it before setCallbacks runs or after a null
     * listener is given.
     */
    private var commandResultListener: (BleEventType, CarKeyData) -> Unit = { _, _ -> }
    private val disposables = CompositeDisposable()

    override fun stop() {
        disposables.clear()
    }

    override fun setCallbacks(
        onConnectionState: ((connectionState: ConnectionState) -> Unit)?,
        onCarKeyEvent: ((carKeyEvent: CarKeyEvent) -> Unit)?,
        onBleEvent: ((event: BleEventType, data: CarKeyData) -> Unit)?,
    ) {
        commandResultListener = onBleEvent ?: { _, _ -> }
    }

    override fun executeCommand(
        commandType: CommandType,
        transactionId: Long,
        onCommandResult: (CommandResult) -> Unit,
    ) {
        val command = when (commandType) {
            CommandType.LOCK -> "LOCK"
            CommandType.UNLOCK -> "UNLOCK"
        }
        // Calls the caller's callback first, then reports the time since the metadata was made.
        // For example, a start at 10000 ms and a finish at 12500 ms of elapsed realtime give a
        // timeSpent of 2500. Any result other than SUCCESS is reported as a failure.
        fun dispatchResult(result: CommandResult, metadata: NetworkCommandMetadata) {
            metadata.onCommandResult(result)

            val carKeyData = CarKeyData(
                command = metadata.command,
                timeSpent = SystemClock.elapsedRealtime() - metadata.startTime,
                transactionId = metadata.transactionId
            )

            when (result) {
                CommandResult.SUCCESS -> commandResultListener(
                    BleEventType.NETWORK_COMMAND_SUCCESS,
                    carKeyData
                )
                else -> commandResultListener(BleEventType.NETWORK_COMMAND_FAILURE, carKeyData)
            }
        }

        val metadata = NetworkCommandMetadata(
            command = command,
            transactionId = transactionId,
            onCommandResult = onCommandResult,
        )
        // send command to server
        disposables.add(
            carCommandRepo.createCarCommand(
                tripId = tripId,
                commandType = command,
                xFields = "command,created_at,error,id,status,nonce",
                transactionId = transactionId,
            ).flatMap { carCommand ->
                if (carCommand.status == "SUCCESS" || carCommand.status == "ERROR") {
                    Single.just(carCommand)
                } else {
                    // A non-final status without an id cannot be polled, so the chain ends in an
                    // error, which onError reports as a failure.
                    carCommand.id?.let {
                        fetchCarCommand(it)
                    } ?: Single.error(Exception("No command id"))
                }
            }.timeout(30L, TimeUnit.SECONDS).compose(AuthRxTransformers.singleIoToMain()).subscribeBy(
                onSuccess = { carCommand ->
                    if (carCommand.status == "SUCCESS") {
                        dispatchResult(CommandResult.SUCCESS, metadata)
                    } else {
                        dispatchResult(CommandResult.FAILURE, metadata)
                    }
                },
                onError = {
                    dispatchResult(CommandResult.FAILURE, metadata)
                }
            )
        )
    }

    // Polls the command every second until it reaches a final status
    private fun fetchCarCommand(carCommandId: String): Single<CarCommand> {
        return carCommandRepo.getCarCommand(
            tripId = tripId,
            carCommandId = carCommandId,
            xFields = "command,created_at,error,id,status,nonce"
        ).repeatWhen {
            // Each time a GET completes, repeatWhen resubscribes to it one second later. takeUntil
            // stops after emitting the first final status, and lastOrError yields that command.
            // The inner timeout fails the poll if 30 seconds pass with no response.
            it.delay(1, TimeUnit.SECONDS)
        }.takeUntil {
            it.status == "SUCCESS" || it.status == "ERROR"
        }.timeout(30, TimeUnit.SECONDS).lastOrError()
    }

    override fun release() {
        disposables.dispose()
    }

    companion object {
        const val RETRY_LIMIT = 8
    }
}
