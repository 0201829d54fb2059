/*
 * Creates and reads car commands through two remote APIs. The trip-scoped methods return an Rx
 * Single that sends nothing until the caller subscribes. The car-scoped Async methods start the
 * request at once and report to a SwaggerCallback wrapped in a ResponseCallback together with the
 * LogoutProvider. Both API interfaces are fetched from the injected ApiServices on every call
 * rather than kept in fields.
 */
package app.repo2

import api.ApiServices
import app.network.LogoutProvider
import app.network2.ResponseCallback
import app.network2.SwaggerCallback
import com.raltatia.api_getaround.api.CarsApi
import com.raltatia.api_getaround.api.TripApi
import com.raltatia.api_getaround.model.CarCommand
import com.raltatia.api_getaround.model.CarCommandCreateRequest
import io.reactivex.Single
import javax.inject.Inject

class CarCommandRepo @Inject constructor(
    private val rxRetrofitProvider: ApiServices,
    private val logoutProvider: LogoutProvider
) {
    private fun carsApi() = rxRetrofitProvider.swaggerService.create(CarsApi::class.java)
    private fun tripApi() = rxRetrofitProvider.swaggerService.create(TripApi::class.java)

    fun createCarCommand(
        tripId: String,
        commandType: String,
        xFields: String,
        transactionId: Long?
    ): Single<CarCommand> {
        // transactionId may be null and is placed in the request body unchanged, beside
        // commandType.
        return tripApi().createCarCommand(tripId, xFields,
            CarCommandCreateRequest(commandType, transactionId))
    }

    fun createCarCommandAsync(
        carId: String, command: String,
        callback: SwaggerCallback<CarCommand>
    ) {
        // Unlike createCarCommand, no transaction id is sent: the request body's second field is
        // always null here.
        carsApi().createCarCommand(carId = carId, carCommandRequest = CarCommandCreateRequest(command, null))
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    fun getCarCommand(
        tripId: String,
        carCommandId: String,
        xFields: String
    ): Single<CarCommand> {
        return tripApi().getCarCommand(tripId, carCommandId, xFields)
    }

    fun getCarCommandAsync(
        carId: String, commandId: String,
        callback: SwaggerCallback<CarCommand>
    ) {
        carsApi().getCarCommand(carId = carId, commandId = commandId).enqueue(
            ResponseCallback(callback, logoutProvider)
        )
    }
}
