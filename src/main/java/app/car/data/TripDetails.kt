package app.car.data

import com.raltatia.api_getaround.model.BluetoothCredential
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.api_getaround.model.TripStatuses

/**
 * Details of a trip: status, reservation, place, car, owner and trip code
 */
class TripDetails(
    val id: String,
    val status: TripStatuses?,
    val reservation: TripReservation?,
    val place: Place?,
    val carId: String?,
    val bluetoothCredential: BluetoothCredential?,
    val ownerId: String?,
    val tripCode: String?,
    val endTime: String?,
    val owner: ExpandedUser?,
)
