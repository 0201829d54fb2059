/*
 * Enumerates eight commerce event kinds, each carrying a display string as eventName.
 */
package com.raltatia.core.analytics

/**
 * Unlike AnalyticsCategory, this enum has no helper that lists the names; callers read eventName
 * from each constant.
 */
enum class CommerceEvent(val eventName: String) {
    FIRST_CARSHARE_ORDER_COMPLETED("First Carshare Order Completed"),
    FIRST_RIDESHARE_ORDER_COMPLETED("First Rideshare Order Completed"),
    ORDER_COMPLETED("Order Completed"),
    ORDER_FAILED("Order Failed"),
    ORDER_CANCELLED("Order Cancelled"),
    PRODUCTS_SEARCHED("Products Searched"),
    PRODUCT_IMAGE_CLICKED("Product Image Clicked"),
    PRODUCT_IMAGE_VIEWED("Product Image Viewed"),
}
