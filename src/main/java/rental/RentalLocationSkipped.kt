package rental

/**
 * The location-permission dialog was closed with "skip": search goes on without the device location.
 */
class RentalLocationSkipped
