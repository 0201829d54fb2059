/*
 * Wraps protected abstract writes in @Synchronized public methods, so every write made through
 * this class is serialized on the instance's monitor. Reads stay abstract and unsynchronized.
 */
package app.database.dao

import com.raltatia.api_old.getaround3.model.data.SmallCar

abstract class SmallCarCache {

    protected abstract fun insertCar(car: SmallCar)

    protected abstract fun deleteCarById(carId: String)

    protected abstract fun insertCars(cars: List<SmallCar>)

    abstract fun getCar(carId: String): SmallCar?

    abstract fun getCarsByOwner(ownerId: String): List<SmallCar>

    @Synchronized
    open fun upsertCar(car: SmallCar) {
        insertCar(car)
    }

    @Synchronized
    open fun removeCarById(carId: String) {
        deleteCarById(carId)
    }

    @Synchronized
    fun upsertCars(cars: List<SmallCar>?) {
        // A null or empty list skips insertCars entirely, so implementations never receive an
        // empty batch.
        if (!cars.isNullOrEmpty()) insertCars(cars)
    }

}
