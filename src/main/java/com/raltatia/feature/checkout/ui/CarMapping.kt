/*
 * Converts two different source shapes, a SmallRental and a SearchResult, into the Car model
 * through Car.create, copying the id, make, model, year, photo, name, owner name and time zone
 * field by field.
 */
package com.raltatia.feature.checkout.ui

import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Name
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.network.model.SearchResult

internal fun SmallRental.fromSmallRental(): Car {
    return Car.create(
        id = car.car_id,
        make = car.make,
        model = car.model,
        year = car.year,
        primaryPhoto = car.cdn_photo_url,
        name = car.car_name,
        owner = ExpandedUser(
            name = Name(full = owner.full_name, first = owner.first_name)
        ),
        timeZone = car.timezone,
    )
}

/**
 * Unlike the SmallRental mapping, this one also fills feedbackRating, with a null rating_count
 * becoming 0, and the owner gets only a full name.
 */
internal fun SearchResult.fromSearchResult(): Car {
    return Car.create(
        id = this.car_id,
        make = this.make,
        model = this.model,
        year = this.year,
        primaryPhoto = this.car_photo_v2,
        name = this.car_name,
        owner = ExpandedUser(
            name = Name(full = this.owner_name)
        ),
        timeZone = this.timezone,
        feedbackRating = Car.FeedbackRating(starsRating = this.stars_rating, ratingCount = this.rating_count ?: 0, isNew = this.is_new)
    )
}
