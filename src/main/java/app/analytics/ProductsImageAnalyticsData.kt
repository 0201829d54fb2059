/*
 * Holds user, car, image URL, position and zoom flag for one product image, all nullable.
 */
package app.analytics

data class ProductsImageAnalyticsData(
    val user_id: String?,
    val car_id: String?,
    val image_url: String?,
    val position: Int?,
    val zoomed: Boolean?

)
