/*
 * Holds one car search hit: car and owner identity, hourly, daily and weekly prices, location,
 * distance and totals, rating and tags. Every property defaults to null, so an instance can be
 * built with only some fields set, and readers must null-check each one.
 */
package com.raltatia.network.model

data class SearchResult(
        @JvmField var timezone: String? = null,
        @JvmField var car_name: String? = null,
        @JvmField var owner_name: String? = null,
        @JvmField var owner_id: String? = null,
        @JvmField var car_id: String? = null,
        @JvmField var make: String? = null,
        @JvmField var model: String? = null,
        @JvmField var year: String? = null,
        @JvmField var price_hourly: Float? = null,
        @JvmField var price_daily: Float? = null,
        @JvmField var price_weekly: Float? = null,
        @JvmField var owner_photo: String? = null,
        @JvmField var owner_photo_v2: String? = null,
        @JvmField var instant_rental: Boolean? = null,
        @JvmField var carkit_enabled: Boolean? = null,
        @JvmField var latitude: Double? = null,
        @JvmField var longitude: Double? = null,
        @JvmField var car_photo_v2: String? = null,

        @JvmField var distance: Float? = null,
        @JvmField var subtotal_price: Float? = null,
        @JvmField var total_price: Float? = null,

        @JvmField var minimum_rental_duration: String? = null,

        @JvmField var address_city: String? = null,
        @JvmField var address_state: String? = null,
        @JvmField var country: String? = null,
        @JvmField var postcode: String? = null,

        @JvmField var stars_rating: Float? = null,
        @JvmField var rating_count: Int? = null,
        @JvmField var is_new: Boolean? = null,
        var market_tags: List<String>? = null,
        val features: List<String>? = null

)
