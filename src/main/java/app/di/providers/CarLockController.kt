package app.di.providers

import api.keys.AppConfig
import app.network2.SwaggerCallback
import app.repo2.CarCommandRepo
import com.raltatia.api_getaround.model.CarCommand
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.util.Clock

/**
 * Car lock controller
 *
 * To be used for car lock and unlock commands. While a command is running, polls backend until it is no longer
 * running or the read timeout since the command's creation has passed.
 */
class CarLockController(
    private val clock: Clock,
    private val configs: AppConfig,
    private val carCommandRepo: CarCommandRepo,
) {

    /**
     * Every path through the controller ends in one of these three methods, unless it goes on to
     * another fetch.
     */
    interface CarCommandCallback {
        fun onSuccess()
        fun onFailure()
        fun onOwnerAccessUnavailable()
    }

    fun lock(carId: String, callback: CarCommandCallback) {
        sendCommand("LOCK", carId, callback)
    }

    fun unlock(carId: String, callback: CarCommandCallback) {
        sendCommand("UNLOCK", carId, callback)
    }

    /**
     * The command string is passed to the repository as given, so only "LOCK" and "UNLOCK" reach
     * it from this class.
     */
    private fun sendCommand(command: String, carId: String, callback: CarCommandCallback) {
        carCommandRepo.createCarCommandAsync(
            carId,
            command,
            object : SwaggerCallback<CarCommand> {
                override fun success(command: CarCommand?) {
                    // A null body counts as a failure, because there is no status to act on.
                    val response = command ?: return callback.onFailure()
                    val id = response.id
                    // Without an id the command cannot be fetched again, so a RUNNING status could
                    // not be polled.
                    if (id == null) {
                        callback.onFailure()
                    } else if (response.status == "RUNNING") {
                        awaitCommand(id, carId, callback)
                    } else if (response.status == "SUCCESS") {
                        callback.onSuccess()
                    } else {
                        callback.onFailure()
                    }
                }

                // A null error object or a null error code falls through the elvis to onFailure.
                override fun error(e: SwaggerError?) {
                    e?.error?.let { error ->
                        if (error == "OWNER_ACCESS_UNAVAILABLE_ERROR")
                            callback.onOwnerAccessUnavailable()
                        else
                            callback.onFailure()
                    } ?: callback.onFailure()
                }

                // The cached flag is ignored, so a failure is reported the same way whether or not
                // it came from cache.
                override fun failure(t: Throwable, cached: Boolean) {
                    callback.onFailure()
                }
            }
        )
    }

    /**
     * The deadline is measured from the command's createdAt, not from when polling began. For
     * example, with createdAt 12:00:00.000 and readTimeoutMillis 30000, fetches repeat until
     * 12:00:30.000. After that, a RUNNING result falls to onFailure.
     */
    fun awaitCommand(commandId: String, carId: String, onKeyListener: CarCommandCallback) {
        val retryCallback = object : SwaggerCallback<CarCommand> {
            override fun success(command: CarCommand?) {
                val response = command ?: return onKeyListener.onFailure()
                // createdAt is required, because the retry deadline is computed from it.
                if (response.id == null || response.createdAt == null) {
                    onKeyListener.onFailure()
                } else if (response.status == "RUNNING" && clock.newDateTime()
                    .isBefore(
                        response.createdAt!!
                            .plusMillis(configs.readTimeoutMillis)
                    )
                ) {
                    // Keep retrying command fetch until it's no longer running or we pass the read timeout limit
                    awaitCommand(response.id!!, carId, onKeyListener)
                } else if (response.status == "SUCCESS") {
                    onKeyListener.onSuccess()
                } else {
                    onKeyListener.onFailure()
                }
            }

            override fun failure(t: Throwable, cached: Boolean) {
                onKeyListener.onFailure()
            }

            override fun error(e: SwaggerError?) {
                e?.error?.let { error ->
                    if (error == "OWNER_ACCESS_UNAVAILABLE_ERROR") {
                        onKeyListener.onOwnerAccessUnavailable()
                    } else {
                        onKeyListener.onFailure()
                    }
                } ?: onKeyListener.onFailure()
            }
        }
        // The fetch carries both the car id and the command id, and each RUNNING result within the
        // deadline starts a new fetch with the returned id.
        carCommandRepo.getCarCommandAsync(carId, commandId, retryCallback)
    }

    companion object {
        const val RETRY_LIMIT = 8
    }
}
