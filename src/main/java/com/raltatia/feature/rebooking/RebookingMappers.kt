/*
 * Maps API car and rebooking data to car card view models for display, and still builds a card
 * when the car is missing.
 */
package com.raltatia.feature.rebooking

import app.carcard.CarCardModel
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.response.Rebooking

/**
 * A null receiver still yields a card: every car field is null, while distance and showRating stay
 * set.
 */
fun Car?.carToCardModel(distance: Float): CarCardModel {
    val rating = this?.feedbackRating
    val averageRating = rating?.starsRating
    val totalRating = rating?.ratingCount
    val features = this?.features?.map { it.name }

    return CarCardModel(
        photoUrl = this?.primaryPhoto,
        year = this?.year,
        make = this?.make,
        model = this?.model,
        distance = distance,
        showRating = true,
        starsRating = averageRating,
        reviewsCount = totalRating,
        features = features,
    )
}

fun Rebooking.rebookingToCardModel(): CarCardModel {
    return car.carToCardModel(distance)
}
