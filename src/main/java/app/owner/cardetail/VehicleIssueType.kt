/*
 * Three vehicle issue kinds: battery, inspection fuel and connect fuel.
 */
package app.owner.cardetail

enum class VehicleIssueType {
    BATTERY,
    INSPECTION_FUEL,
    CONNECT_FUEL,
}
