/*
 * Maps an API Car into a GalleRelEntity row and returns null when the car id or owner id is
 * missing. Otherwise it copies the car fields along with the owner's masked name and photo, joins
 * the features and serializes uses to JSON with the shared Gson instance.
 */
package app.car.data

import app.gson.JsonConfig
import com.raltatia.api_getaround.model.Car
import com.raltatia.core.database.entity.GalleRelEntity

fun Car.toGalleRelEntity(): GalleRelEntity? {
    val carId = id ?: return null
    // Both ids are required, so a car with a null owner or an owner without an id yields null.
    val ownerId = owner?.id ?: return null
    val ownerEntity =
        this@toGalleRelEntity.owner.run {
            // Inside run, this is the nullable owner, which is why its fields use safe calls and
            // why the car's name must be qualified with this@toGalleRelEntity.
            GalleRelEntity(
                carId = carId,
                ownerId = ownerId,
                ownerName = this?.name?.masked,
                ownerPhoto = this?.photo,
                status = status?.value,
                descriptionLabel = status?.descriptionLabel,
                statusLabelId = status?.label,
                bluetoothCredential = bluetoothCredential,
                waypoint = lastWaypoint,
                homeLocation = homeLocation,
                primaryPhoto = primaryPhoto,
                make = make,
                model = model,
                name = this@toGalleRelEntity.name,
                year = year,
                connectivity = connectivity,
                features = GalleRelEntity.joinFeatures(features),
                description = description,
                timeZone = timeZone,
                equipment = equipment,
                updatedAt = updatedAt,
                licensePlate = registration?.licensePlate,
                uses = JsonConfig.gson.toJson(uses),
                fuel = fuel,
                battery = battery,
                in_mvp = this@toGalleRelEntity.in_mvp,
            )
        }
    return ownerEntity
}
