/*
 * Converts a SmallCar into nested string-keyed maps for JSON output. toCarMap walks every
 * CarField, and for LOCATION it calls sectionFields, which nests an address map and a
 * latitude/longitude map. Each builder fills a LinkedHashMap, so keys come out in enum declaration
 * order. Enum entries handled by empty branches get no key at all.
 */
package carjson

import com.raltatia.api_old.getaround3.model.data.SmallCar

// Parts without a value on SmallCar are left out of the map.
private fun SmallCar.addressFields(): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    for (part in AddressPart.values()) {
        when (part) {
            AddressPart.STREET -> {}
            AddressPart.LOCALITY -> map[part.key] = city
            AddressPart.COUNTY_OR_REGION -> {}
            AddressPart.POSTAL_CODE -> map[part.key] = postcode
            AddressPart.SUBDIVISION -> {}
            AddressPart.COUNTRY -> map[part.key] = country
        }
    }
    return map
}

private fun SmallCar.coordinateFields(): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    for (key in CoordinateKey.values()) {
        when (key) {
            CoordinateKey.LATITUDE -> map[key.key] = latitude
            CoordinateKey.LONGITUDE -> map[key.key] = longitude
        }
    }
    return map
}

private fun SmallCar.sectionFields(): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    for (kind in SectionKind.values()) {
        when (kind) {
            SectionKind.ADDRESS -> map[kind.key] = addressFields()
            SectionKind.POSITION -> map[kind.key] = coordinateFields()
        }
    }
    return map
}

fun SmallCar.toCarMap(baseUrl: String): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    for (field in CarField.values()) {
        when (field) {
            CarField.PRODUCT_ID -> map[field.key] = car_id
            // Example: year 2018, make "A" and model "B" give "2018 A B".
            CarField.NAME -> map[field.key] = "$year $make $model"
            CarField.PRICE -> map[field.key] = price_hourly
            CarField.BRAND -> map[field.key] = make
            // Plain concatenation with no separator, so baseUrl must already end with whatever
            // divider car_name needs.
            CarField.URL -> map[field.key] = baseUrl + car_name
            CarField.IMAGE_URL -> map[field.key] = cdn_photo_url

            CarField.SKU -> {}
            CarField.POSITION -> {}
            CarField.CATEGORY -> {}
            CarField.CLASS -> {}
            CarField.USES -> {}
            CarField.DISTANCE -> map[field.key] = distance
            // The unit is always miles; nothing on SmallCar is consulted.
            CarField.DISTANCE_UNIT -> map[field.key] = "mi"
            CarField.LOCATION -> map[field.key] = sectionFields()
        }
    }
    return map
}

/**
 * Adding a pair returns a new map. POSITION is skipped in toCarMap, so the position key is
 * appended last, not at its enum slot.
 */
fun SmallCar.toCarMapAtPosition(
    baseUrl: String,
    position: Int
): Map<String, Any> = toCarMap(baseUrl) + (CarField.POSITION.key to position)
