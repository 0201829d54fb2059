/*
 * Declares Retrofit endpoints for reading and creating availability blocks on one user's car, both
 * answering with a CarSchedule wrapped in an RxJava type.
 */
package app.api

import com.raltatia.api_old.getaround3.model.data.CarSchedule
import com.raltatia.api_old.getaround3.model.protocol.CarsAvailabilityBlockRequest
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AvailabilityBlockApi {

    /**
     * Both ids fill path segments of the URL, and sessionId is sent as a query parameter with a
     * default, so callers may omit it.
     */
    @GET("users/{user_id}/cars/{car_id}/availability_blocks")
    fun getAvailabilityBlocks(
        @Path("user_id") userId: String?,
        @Path("car_id") carId: String?,
        @Query("session_id") sessionId: String = "",
    ): Observable<CarSchedule>

    /**
     * Posts the request body to the car's create endpoint, and the Single may emit a null
     * schedule.
     */
    @POST("users/{user_id}/cars/{car_id}/create_availability_block")
    fun createAvailabilityBlock(
        @Body body: CarsAvailabilityBlockRequest?,
        @Path("user_id") userId: String?,
        @Path("car_id") carId: String?,
    ): Single<CarSchedule?>
}
