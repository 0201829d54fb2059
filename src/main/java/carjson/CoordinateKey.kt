/*
 * Latitude and longitude keys, which coordinateFields writes in this order.
 */
package carjson

enum class CoordinateKey(val key: String) {
    LATITUDE("latitude"),
    LONGITUDE("longitude")
}
