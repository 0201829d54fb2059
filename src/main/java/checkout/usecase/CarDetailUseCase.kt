/*
 * Fetches one car's details from the cars API, sending each lookup through a UseCaseCache keyed by
 * the car id. The caller's cacheIt flag is passed on to that cache.
 */
package checkout.usecase

import api.ApiServices
import javax.inject.Inject
import app.usecase2.UseCaseCache
import com.raltatia.api_getaround.api.CarsApi
import com.raltatia.api_getaround.model.Car
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CarDetailUseCase @Inject constructor(
    private val rxRetrofitProvider: ApiServices,
) {

    /**
     * Lazy, so the API client is built from swaggerService on the first getDetail call rather than
     * at construction.
     */
    private val carsApi: CarsApi by lazy { rxRetrofitProvider.swaggerService.create(CarsApi::class.java) }

    private val cache = UseCaseCache<Car>()

    suspend fun getDetail(carId: String, cacheIt: Boolean = true): Car {
        return cache.pullThrough(carId, cacheIt) {
            // The network call is moved to the IO dispatcher, so callers may suspend from any
            // context.
            withContext(Dispatchers.IO) {
                carsApi.getAsync(
                    it,
                    "id,name,description,equipment,features,year,make,model,owner{name,id,photo},photos,primary_photo,feedback_rating,time_zone,zone{group{market{name,abbreviation,center}},max_booking_duration,max_lead_duration},minimum_duration"
                )
            }
        }
    }

    companion object
}
