/*
 * Enumerates five parking kinds; Place keeps the same names as plain string constants.
 */
package com.raltatia.api_getaround.model

enum class ParkingType {
    GARAGE,
    SURFACE_LOT,
    STREET,
    DRIVEWAY,
    VALET;
}
