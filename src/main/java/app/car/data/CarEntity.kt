package app.car.data

import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarConnectivity
import com.raltatia.api_getaround.model.CarPhysicalKey
import com.raltatia.api_getaround.model.Waypoint

/**
 * Entity that stores a minimal set of car data and converts it back to a [Car]
 */
data class CarEntity(
    val id: String,
    val waypoint: Waypoint?,
    val primaryPhoto: String?,
    val make: String?,
    val model: String?,
    val year: String?,
    val connectivity: CarConnectivity?,
    val physicalKey: CarPhysicalKey?,
) {
    /**
     * Rebuilds a Car from the stored subset alone. Only id and these seven fields are passed to
     * Car.create.
     */
    fun toCar() = Car.create(
        id,
        lastWaypoint = waypoint,
        primaryPhoto = primaryPhoto,
        make = make,
        model = model,
        year = year,
        connectivity = connectivity,
        physicalKey = physicalKey,
    )
}
