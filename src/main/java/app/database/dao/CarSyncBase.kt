/*
 * Upserts API Car objects through two abstract storage hooks. syncCar looks up the stored record
 * by id and, when one exists, merges it field by field with the fresh mapping before saving.
 * Otherwise it saves the fresh mapping as is.
 */
package app.database.dao

import app.car.data.CarEntity
import com.raltatia.api_getaround.model.Car

abstract class CarSyncBase {

    abstract fun getCarById(carId: String): CarEntity?

    abstract fun saveCar(car: CarEntity)

    /**
     * Each field prefers the new value and falls back to the old one only when the new value is
     * null, so nulls never erase stored data. For example, old year 2015 and new year null keep
     * 2015. The id always comes from the stored record.
     */
    private fun mergeCar(oldCar: CarEntity, newCar: CarEntity?): CarEntity {
        if (newCar == null) return oldCar

        return CarEntity(
            id = oldCar.id,
            waypoint = newCar.waypoint ?: oldCar.waypoint,
            primaryPhoto = newCar.primaryPhoto ?: oldCar.primaryPhoto,
            make = newCar.make ?: oldCar.make,
            model = newCar.model ?: oldCar.model,
            year = newCar.year ?: oldCar.year,
            connectivity = newCar.connectivity ?: oldCar.connectivity,
            physicalKey = newCar.physicalKey ?: oldCar.physicalKey
        )
    }

    fun syncCar(car: Car) {
        // A null car id skips the lookup. The else branch then gets null from toCarRecord, so
        // nothing is saved.
        val existing = car.id?.let { getCarById(it) }
        if (existing != null) {
            val recordToSave = mergeCar(existing, car.toCarRecord())
            saveCar(recordToSave)
        } else {
            car.toCarRecord()?.let { saveCar(it) }
        }
    }
}
