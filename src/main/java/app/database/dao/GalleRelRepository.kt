/*
 * Holds cached cars per owner and reconciles them with API Car objects. Subclasses supply the
 * queries, paging sources and writes. The shared methods choose which query to run and decide
 * between insert and merge-then-update. syncCars reads each stored entity, maps the incoming Car
 * with toGalleRelEntity, and either inserts the mapping or passes a merge of the two to updateCar.
 * Status filters arrive as CarStatus lists and are turned into their string values before reaching
 * the abstract query methods.
 */
package app.database.dao

import androidx.paging.PagingSource
import app.car.data.toGalleRelEntity
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.core.database.entity.GalleRelEntity
import com.raltatia.core.database.entity.GalleRelRemoteKey
import io.reactivex.Single

abstract class GalleRelRepository {

    abstract fun getCarEntity(carId: String): GalleRelEntity?
    abstract fun getCarEntityRx(ownerId: String, carId: String): Single<GalleRelEntity>

    abstract fun getCarPage(
        ownerId: String
    ): PagingSource<Int, GalleRelEntity>

    abstract fun queryCarPageBySearch(
        ownerId: String,
        searchTerms: String
    ): PagingSource<Int, GalleRelEntity>

    abstract fun queryCarPageByStatuses(
        ownerId: String,
        statusList: List<String>
    ): PagingSource<Int, GalleRelEntity>

    abstract fun queryCarPageBySearchAndStatuses(
        ownerId: String,
        searchTerms: String,
        statusList: List<String>
    ): PagingSource<Int, GalleRelEntity>

    // Keeps currentEntity unless newCarEntity brings set, differing values
    private fun mergeEntity(
        currentEntity: GalleRelEntity,
        newCarEntity: GalleRelEntity?
    ): GalleRelEntity {
        // A car that maps to no entity leaves the stored entity untouched.
        if (newCarEntity == null) return currentEntity

        // Text fields count as new only when the incoming value is non-blank and differs, so an
        // empty or whitespace-only value from the API never overwrites a stored one.
        val newStatus      = !newCarEntity.status.isNullOrBlank()      && newCarEntity.status != currentEntity.status
        val newDescLabel   = !newCarEntity.descriptionLabel.isNullOrBlank()
                && currentEntity.descriptionLabel != newCarEntity.descriptionLabel
        val newStatusLabel = !newCarEntity.statusLabelId.isNullOrBlank()
                && currentEntity.statusLabelId != newCarEntity.statusLabelId
        // updatedAt has no null or blank guard, unlike the other fields, so any difference is
        // taken, including an incoming null.
        val newUpdatedAt   = newCarEntity.updatedAt != currentEntity.updatedAt
        val newOwnerPhoto  = !newCarEntity.ownerPhoto.isNullOrBlank()   && currentEntity.ownerPhoto   != newCarEntity.ownerPhoto
        // Object-typed fields only need to be non-null and different to be taken.
        val newWaypoint    = newCarEntity.waypoint     != null           && currentEntity.waypoint    != newCarEntity.waypoint
        val newHomeLoc     = newCarEntity.homeLocation != null           && currentEntity.homeLocation != newCarEntity.homeLocation
        val newPrimPhoto   = !newCarEntity.primaryPhoto.isNullOrBlank() && newCarEntity.primaryPhoto != currentEntity.primaryPhoto
        val newName        = !newCarEntity.name.isNullOrBlank()         && newCarEntity.name         != currentEntity.name
        val newConnect     = newCarEntity.connectivity != null           && newCarEntity.connectivity != currentEntity.connectivity
        val newFeatures    = !newCarEntity.features.isNullOrBlank()     && newCarEntity.features     != currentEntity.features
        val newEquip       = newCarEntity.equipment     != null          && newCarEntity.equipment     != currentEntity.equipment
        val newDescription = !newCarEntity.description.isNullOrBlank()  && currentEntity.description  != newCarEntity.description
        val newTimeZone    = !newCarEntity.timeZone.isNullOrBlank()     && currentEntity.timeZone     != newCarEntity.timeZone

        val shouldUpdate = newStatus || newDescLabel || newStatusLabel || newUpdatedAt || newOwnerPhoto ||
                newWaypoint || newHomeLoc || newPrimPhoto || newName || newConnect || newFeatures ||
                newEquip || newDescription || newTimeZone

        // Returns the same instance when nothing changed, although syncCars still passes it to
        // updateCar.
        if (!shouldUpdate) return currentEntity

        // Fields not named here are carried over from currentEntity by copy. For example, with
        // current name "X" and photo "p1", and new name "" and photo "p2", the result keeps name
        // "X" and takes photo "p2".
        return currentEntity.copy(
            ownerPhoto      = if (newOwnerPhoto) newCarEntity.ownerPhoto      else currentEntity.ownerPhoto,
            status          = if (newStatus)     newCarEntity.status          else currentEntity.status,
            descriptionLabel= if (newDescLabel)  newCarEntity.descriptionLabel else currentEntity.descriptionLabel,
            statusLabelId   = if (newStatusLabel)newCarEntity.statusLabelId   else currentEntity.statusLabelId,
            waypoint        = if (newWaypoint)   newCarEntity.waypoint        else currentEntity.waypoint,
            homeLocation    = if (newHomeLoc)    newCarEntity.homeLocation    else currentEntity.homeLocation,
            primaryPhoto    = if (newPrimPhoto)  newCarEntity.primaryPhoto    else currentEntity.primaryPhoto,
            name            = if (newName)       newCarEntity.name            else currentEntity.name,
            connectivity    = if (newConnect)    newCarEntity.connectivity    else currentEntity.connectivity,
            features        = if (newFeatures)   newCarEntity.features        else currentEntity.features,
            equipment       = if (newEquip)      newCarEntity.equipment       else currentEntity.equipment,
            description     = if (newDescription)newCarEntity.description     else currentEntity.description,
            timeZone        = if (newTimeZone)   newCarEntity.timeZone        else currentEntity.timeZone,
            updatedAt       = if (newUpdatedAt)  newCarEntity.updatedAt       else currentEntity.updatedAt
        )
    }

    abstract fun insertCar(car: GalleRelEntity)

    abstract fun updateCar(car: GalleRelEntity): Single<Int>

    abstract fun deleteCar(carId: String)

    abstract fun clearCars()

    abstract fun deleteAllCars()

    abstract fun getRemoteKey(carId: String): GalleRelRemoteKey?

    abstract fun insertRemoteKeys(remoteKeys: List<GalleRelRemoteKey>)

    /**
     * Reads the stored entity for this owner and car and converts it to a Car. Any error from the
     * Single passes through unchanged.
     */
    fun getCar(ownerId: String, carId: String): Single<Car> {
        return getCarEntityRx(ownerId, carId)
            .map { it.toCar() }
    }

    fun getCarPageByStatuses(
        ownerId: String,
        statuses: List<CarStatus>?
    ): PagingSource<Int, GalleRelEntity> {


        // A null or empty list means no status filter, so the owner's full page source is used.
        return if (statuses.isNullOrEmpty()) {
            getCarPage(ownerId)
        } else {
            queryCarPageByStatuses(
                ownerId,
                statuses.map { it.value ?: "" }
            )
        }
    }

    /**
     * Inserts without merging, so fields the API left empty replace stored ones as far as
     * insertCar overwrites. Cars that map to null are skipped.
     */
    fun saveCar(car: Car) {
        car.toGalleRelEntity()?.let { insertCar(it) }
    }

    fun syncCars(cars: List<Car>) {
        cars.forEach { car ->
            val carId = car.id
            // Cars with a null or blank id are skipped entirely, neither inserted nor merged.
            if (!carId.isNullOrBlank()) {
                val currentEntity = getCarEntity(carId)
                val newCarEntity = car.toGalleRelEntity()
                if (currentEntity == null) {
                    // Only a new car that maps to a non-null entity is inserted.
                    newCarEntity?.let { insertCar(it) }
                } else {
                    // When newCarEntity is null, the merge returns currentEntity, and that entity
                    // is still passed to updateCar.
                    val mergedEntity = mergeEntity(currentEntity, newCarEntity)
                    updateCar(mergedEntity)
                }
            }
        }
    }

    /**
     * Does nothing when the car is not stored. Otherwise it replaces only the waypoint and writes
     * the result back through insertCar, not updateCar. The method is open, so subclasses may
     * change this.
     */
    open fun updateWaypoint(carId: String, waypoint: Waypoint) {
        getCarEntity(carId)
            ?.copy(waypoint = waypoint)
            ?.also { insertCar(it) }
    }

    /**
     * Uses the same status branching as getCarPageByStatuses: an empty or null status list
     * searches by terms alone, and otherwise both filters apply.
     */
    fun searchCarPage(
        ownerId: String,
        searchTerms: String,
        statuses: List<CarStatus>?
    ): PagingSource<Int, GalleRelEntity> {
        return if (statuses.isNullOrEmpty()) {
            queryCarPageBySearch(ownerId, searchTerms)
        } else {
            queryCarPageBySearchAndStatuses(
                ownerId,
                searchTerms,
                statuses.map { it.value ?: "" }
            )
        }
    }
}
