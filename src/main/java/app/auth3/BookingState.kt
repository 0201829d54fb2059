/*
 * Keeps a pick-up location and start and end times, each null until set.
 */
package app.auth3

import evtevel.libraries.platform.sdk.models.PickUpLocation

object BookingState {
    var pickUpLocation: PickUpLocation? = null
    var startTime: org.joda.time.DateTime? = null
    var endTime: org.joda.time.DateTime? = null
}
