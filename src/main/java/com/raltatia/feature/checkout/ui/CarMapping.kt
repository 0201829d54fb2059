package com.raltatia.feature.checkout.ui

import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Name
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.network.model.SearchResult

/**
 * Owner gets both full and first name here; the photo comes from the CDN URL.
 */
internal fun SmallRental.fromSmallRental(): Car {
    return Car.create(
        car_id = car.car_id,
        make = car.make,
        model = car.model,
        year = car.year,
        car_photo_v2 = car.cdn_photo_url,
        car_name = car.car_name,
        owner = ExpandedUser(
            user = Name(full_name = owner.full_name, first_name = owner.first_name)
        ),
        timezone = car.timezone,
    )
}

/**
 * Search results carry only the owner's full name; a missing rating count becomes 0 so
 * FeedbackRating always gets a number.
 */
internal fun SearchResult.fromSearchResult(): Car {
    return Car.create(
        car_id = this.car_id,
        make = this.make,
        model = this.model,
        year = this.year,
        car_photo_v2 = this.car_photo_v2,
        car_name = this.car_name,
        owner = ExpandedUser(
            user = Name(full_name = this.owner_name)
        ),
        timezone = this.timezone,
        feedback_rating = Car.FeedbackRating(stars_rating = this.stars_rating, rating_count = this.rating_count ?: 0, is_new = this.is_new)
    )
}
