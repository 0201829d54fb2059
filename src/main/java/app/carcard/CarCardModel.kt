package app.carcard

import org.joda.time.Period

/**
 * What a car card shows: photo, "make model year" label, rating and review count, feature names
 * (for the pet and Bluetooth icons), distance in miles, and a price. [isFree] wins over any price;
 * with a [duration] the card shows [durationPrice] for it, else [basePrice].
 */
data class CarCardModel(
    val photoUrl: String? = null,
    val year: String? = null,
    val make: String? = null,
    val model: String? = null,
    val distance: Float? = null,
    val showRating: Boolean = true,
    val starsRating: Float? = null,
    val reviewsCount: Int? = null,
    val features: List<String?>? = null,
    val basePrice: Double? = null,
    val duration: Period? = null,
    val durationPrice: Double? = null,
    val isFree: Boolean = false,
)
