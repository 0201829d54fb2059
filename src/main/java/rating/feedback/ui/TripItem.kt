package rating.feedback.ui

import com.raltatia.api_getaround.model.Trip

/**
 * Sealed, so every subclass is known at compile time and a when over it can be exhaustive.
 */
sealed class TripItem

/** A month header row ("MMMMMMMM YYYY") above the reservations that start in that month. */
data class MonthHeaderItem(val date: String) : TripItem()

/** One reservation row. */
data class TripListItem(val trip: Trip) : TripItem()
