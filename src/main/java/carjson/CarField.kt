/*
 * Lists the car map fields; toCarMap walks them in declaration order, so this order sets the map's
 * key order.
 */
package carjson

enum class CarField(val key: String) {
    PRODUCT_ID("product_id"),
    SKU("sku"),
    NAME("name"),
    PRICE("price"),
    POSITION("position"),
    CATEGORY("category"),
    BRAND("brand"),
    CLASS("class"),
    USES("uses"),
    URL("url"),
    IMAGE_URL("image_url"),
    DISTANCE("distance"),
    DISTANCE_UNIT("distance_unit"),
    LOCATION("location")
}
