package addresses

/** The geocoder found no (US) result for [address]. */
class AddressNotFoundException(val address: String) : Exception("Address not found: $address")
