/*
 * Sends product image analytics through AnalyticsManager. Each method builds a default Trackable
 * from the commerce event name and a properties map, with the car id sent under product_id. The
 * viewed event adds the zoomed flag, which the clicked event leaves out.
 */
package com.raltatia.activity.search

import app.analytics.ProductsImageAnalyticsData
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.CommerceEvent
import com.raltatia.core.analytics.Trackable
import com.segment.analytics.Properties
import javax.inject.Inject

class CarInstrumentation @Inject constructor(private val analyticsManager: AnalyticsManager) {

    /**
     * CarDetailFragment calls this with position 0 and zoomed false when the main car photo is
     * tapped.
     */
    fun trackProductImageClicked(data: ProductsImageAnalyticsData) {
        analyticsManager.track(
            Trackable.Default(
                CommerceEvent.PRODUCT_IMAGE_CLICKED.eventName,
                Properties().apply {
                    put("user_id", data.user_id)
                    put("product_id", data.car_id)
                    put("image_url", data.image_url)
                    put("position", data.position)
                }
            )
        )
    }

    /**
     * Same properties as a click, plus whether the image was zoomed.
     */
    fun trackProductImageViewed(data: ProductsImageAnalyticsData) {
        analyticsManager.track(
            Trackable.Default(
                CommerceEvent.PRODUCT_IMAGE_VIEWED.eventName,
                Properties().apply {
                    put("user_id", data.user_id)
                    put("product_id", data.car_id)
                    put("image_url", data.image_url)
                    put("position", data.position)
                    put("zoomed", data.zoomed)
                }
            )
        )
    }
}
