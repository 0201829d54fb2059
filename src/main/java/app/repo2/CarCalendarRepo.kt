/*
 * Gives calendar access for a car through two Retrofit services. A legacy availability-block API
 * reads and creates schedule events, and a newer calendar API lists and removes blocks. The
 * reading and creating calls return RxJava streams mapped down to the list inside each response.
 * Removal instead enqueues a call whose result goes to a callback adapted together with a
 * LogoutProvider.
 */
package app.repo2

import api.ApiServices
import app.api.AvailabilityBlockApi
import app.network.LogoutProvider
import app.network2.CallbackAdapter
import app.network2.RetrofitCallback
import com.raltatia.api_getaround.api.CarCalendarApi
import com.raltatia.api_getaround.model.CarCalendarBlock
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.api_old.getaround3.model.protocol.CarsAvailabilityBlockRequest
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class CarCalendarRepo @Inject constructor(private val retrofitProvider: ApiServices) {

    // Created anew on each access
    private val calendarGetaroundApi: CarCalendarApi
        get() = retrofitProvider.swaggerService.create(CarCalendarApi::class.java)

    /**
     * Also rebuilt on every access, but from apiService rather than swaggerService.
     */
    private val calendarLegacyApi: AvailabilityBlockApi
        get() = retrofitProvider.apiService.create(AvailabilityBlockApi::class.java)

    fun blockCarAvailability(userId: String, carId: String, request: CarsAvailabilityBlockRequest): Single<List<ScheduleEvent>> {
        // Only the schedule list from the response reaches subscribers; the rest of the response
        // is dropped.
        return calendarLegacyApi.createAvailabilityBlock(request, userId, carId).map { it.schedule }
    }

    fun getCarAvailability(userId: String, carId: String): Observable<List<ScheduleEvent>> {
        return calendarLegacyApi.getAvailabilityBlocks(userId, carId).map { it.schedule }
    }

    fun getCalendarBlocks(carId: String, fields: String): Observable<List<CarCalendarBlock>> {
        // The fields string is passed to the API unchanged.
        return calendarGetaroundApi.getCurrentBlocks(carId, fields).map { it.items }
    }

    fun removeCalendarBlock(carId: String, calendarBlockId: String, logoutProvider: LogoutProvider, callback: RetrofitCallback<Void>) {
        // Runs asynchronously, so this returns at once; CallbackAdapter receives both callback and
        // logoutProvider.
        calendarGetaroundApi.removeCalendarBlocks(carId, calendarBlockId).enqueue(CallbackAdapter(callback, logoutProvider))
    }
}
