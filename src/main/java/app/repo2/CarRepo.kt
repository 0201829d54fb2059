/*
 * Loads a car as an RxJava Single, either from the local car store or from the remote cars API. A
 * successful remote fetch is passed to carDao.syncCar before the Single emits it.
 */
package app.repo2

import api.ApiServices
import app.database.dao.CarSyncBase
import com.raltatia.api_getaround.api.CarsApi
import com.raltatia.api_getaround.model.Car
import io.reactivex.Single

class CarRepo(private val rxRetrofitProvider: ApiServices, private val carDao: CarSyncBase) {

    private fun getCarsApi() = rxRetrofitProvider.swaggerService.create(CarsApi::class.java)

    private fun loadCarFromCache(carId: String): Car =
            carDao.getCarById(carId)?.toCar() ?: throw IllegalStateException("cannot get car")
    fun getCar(
            carId: String,
            fields: String,
            fromCache: Boolean,
    ): Single<Car> = if (fromCache) {
        Single.fromCallable {
            // The store is read only on subscription. A missing row throws IllegalStateException
            // inside the callable, so it reaches the subscriber as the Single's error.
            loadCarFromCache(carId)
        }
    } else {
        getCarsApi()
                .getAsSingle(carId, fields)
                .doOnSuccess {
                    carDao.syncCar(it)
                }
    }


}
