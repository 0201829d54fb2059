/*
 * Fetches a SmallCar from the older API service as a suspend call, which coroutineLegacyApiCall
 * turns into a NetworkResult.
 */
package app.repo2

import javax.inject.Inject

import api.ApiServices
import app.api.CarApi
import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult
import com.raltatia.api_old.getaround3.model.data.SmallCar

class LegacyCarRepo @Inject constructor(retrofitProvider: ApiServices) {

    /**
     * The service is created only on first use.
     */
    private val api by lazy { retrofitProvider.apiService.create(CarApi::class.java) }

    suspend fun getCar(carId: String, fields: String): NetworkResult<SmallCar> {
        return NetworkCoroutineUtil.coroutineLegacyApiCall {
            api.get(carId, fields)
        }
    }

}
