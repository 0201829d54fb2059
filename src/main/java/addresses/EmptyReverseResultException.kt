package addresses

/** The reverse geocoder found addresses, but none in the US. */
class EmptyReverseResultException : Exception("No US address found")
