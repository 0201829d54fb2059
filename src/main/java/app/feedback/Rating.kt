/*
 * Maps five rating levels to a score label and a point value from 1 to 5.
 */
package app.feedback

enum class Rating(val score: String, val ratingPoint: Int) {
  TERRIBLE("STRONG_NEGATIVE", 1),
  POOR("WEAK_NEGATIVE", 2),
  AVERAGE("NEUTRAL", 3),
  GOOD("WEAK_POSITIVE", 4),
  AWESOME("STRONG_POSITIVE", 5)
}
