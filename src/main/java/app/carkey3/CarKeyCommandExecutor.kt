/*
 * Sends a lock or unlock command for one car through the keys repository, then reports the
 * outcome. executeCommand needs a non-blank user token from the session manager. It requests the
 * key update, polls progress until a final status arrives, and maps "SUCCESS" to success and
 * anything else to failure. Results go to the caller's callback and, on the success path, to the
 * event callback set by setCallbacks. All pending requests share one composite disposable, which
 * stop clears and release disposes.
 */
package app.carkey3

import android.os.SystemClock
import app.auth2.AuthRxTransformers
import app.ble.BleEventType
import app.ble.CarKeyData
import app.carkey.CarKeyEvent
import app.carkey.CarKeyStrategyWithDefaults
import app.carkey.CommandResult
import app.carkey.CommandType
import app.carkey.ConnectionState
import app.carkey.NetworkCommandMetadata
import app.di2.SessionManager
import app.repo2.KeysRepo
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class CarKeyCommandExecutor(
    private val carKeyRepository: KeysRepo,
    private val getaroundConnector: SessionManager,
    private val carId: String,
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : CarKeyStrategyWithDefaults {
    /**
     * Starts as a no-op, so results before setCallbacks reach only the command callback.
     */
    private var eventCallback: (BleEventType, CarKeyData) -> Unit = IgnoringEventCallback

    override fun stop() {
        // Clearing cancels pending commands but leaves the composite usable, so later commands
        // still run.
        compositeDisposable.clear()
    }

    override fun setCallbacks(
        onConnectionState: ((ConnectionState) -> Unit)?,
        onCarKeyEvent: ((CarKeyEvent) -> Unit)?,
        callback: ((BleEventType, CarKeyData) -> Unit)?
    ) {
        // Only the event callback is kept; the connection and car key callbacks are ignored, and
        // null falls back to a no-op.
        eventCallback = callback ?: DefaultEventCallback
    }

    override fun executeCommand(
        commandType: CommandType,
        transactionId: Long,
        onCommandResult: (CommandResult) -> Unit
    ) {
        val action = when (commandType) {
            CommandType.LOCK -> "lock"
            CommandType.UNLOCK -> "unlock"
        }
        val metadata = NetworkCommandMetadata(
            command = commandType.name,
            transactionId = transactionId,
            onCommandResult = onCommandResult
        )

        val token = getaroundConnector.getUserToken()
        // Without a token, no request is made and failure is reported at once, with no event.
        if (token.isNullOrBlank()) {
            onCommandResult(CommandResult.FAILURE)
            return
        }

        // A status that is already final skips polling. Otherwise the progress request is
        // resubscribed one second after each answer, and takeUntil lets the first final status
        // through. So PENDING, PENDING, SUCCESS ends as SUCCESS after about two seconds. An error
        // or a 30-second timeout goes to onError, which reports failure without the event
        // callback.
        compositeDisposable.add(
            carKeyRepository.updateKeys(carId, action, token, transactionId)
                .flatMap { key ->
                    if (key.status == "SUCCESS" || key.status == "ERROR") {
                        Single.just(key.status)
                    } else {
                        // Poll the key progress every second until it reaches a final status
                        carKeyRepository.getKeysProgress(token, key.rpc_key, key.rpc_channel)!!
                            .repeatWhen { it.delay(1, TimeUnit.SECONDS) }
                            .map { it.status }
                            .takeUntil { it == "SUCCESS" || it == "ERROR" }
                            .timeout(30, TimeUnit.SECONDS)
                            .lastOrError()
                    }
                }
                .timeout(30, TimeUnit.SECONDS)
                .compose(AuthRxTransformers.singleIoToMain())
                .subscribeBy(
                    onError = { onCommandResult(CommandResult.FAILURE) },
                    onSuccess = { status ->
                        when (status) {
                            "SUCCESS" -> notifyCommandResult(CommandResult.SUCCESS, metadata)
                            else -> notifyCommandResult(CommandResult.FAILURE, metadata)
                        }
                    }
                )
        )
    }

    override fun release() {
        // A disposed composite disposes anything added later, so commands started after release
        // are cancelled at once.
        compositeDisposable.dispose()
    }

    private fun notifyCommandResult(result: CommandResult, metadata: NetworkCommandMetadata) {
        metadata.onCommandResult(result)
        eventCallback(
            when (result) {
                CommandResult.SUCCESS -> BleEventType.NETWORK_COMMAND_SUCCESS
                else -> BleEventType.NETWORK_COMMAND_FAILURE
            },
            CarKeyData(
                command = metadata.command,
                timeSpent = SystemClock.elapsedRealtime() - metadata.startTime,
                transactionId = metadata.transactionId
            )
        )
    }

    private object IgnoringEventCallback : (BleEventType, CarKeyData) -> Unit {
        override fun invoke(p1: BleEventType, p2: CarKeyData) {
        }
    }

    private object DefaultEventCallback : (BleEventType, CarKeyData) -> Unit {
        override fun invoke(p1: BleEventType, p2: CarKeyData) {
        }
    }

    companion object
}
