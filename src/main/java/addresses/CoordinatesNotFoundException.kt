package addresses

import evtevel.libraries.platform.android.model.Coordinates

/** The reverse geocoder found no address at [coordinates]. */
class CoordinatesNotFoundException(val coordinates: Coordinates) : Exception("No address found at $coordinates")
