package app.parking

import com.raltatia.api_getaround.model.Trip

/**
 * Events of the parking flow.
 */
sealed class ParkingEvent {

    /**
     * Object events carry no data; only Phone and EvneVoInspection hold a payload.
     */
    object Dismissed : ParkingEvent()

    object Started : ParkingEvent()

    object Finished : ParkingEvent()

    object Cancelled : ParkingEvent()

    data class Phone(val number: String) : ParkingEvent()

    data class EvneVoInspection(val trip: Trip) : ParkingEvent()
}
