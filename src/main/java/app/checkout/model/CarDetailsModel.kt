/*
 * Immutable bundle of what the checkout car-details view shows: policy and feature rows, seat
 * count, transmission flag, host notes and review data.
 */
package app.checkout.model

data class CarDetailsModel(
    @Suppress("ArrayInDataClass")
    val policyItems: List<CarFeatureItem>,
    @Suppress("ArrayInDataClass")
    val featureItems: List<CarFeatureItem>,
    val seatsNumber: Int?,
    val manualTransmission: Boolean,
    val hostNotes: String,
    val showReviewSection: Boolean,
    val starsRating: Float,
    val positivePills: List<PositivePill?>,
    val negativePills: List<NegativePill?>,
)
