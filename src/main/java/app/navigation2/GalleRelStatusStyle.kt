/*
 * Picks the background and text colors for a car status badge from a status string. fromStatus
 * sorts the known statuses into four styles, and any unknown status gets NEGATIVE.
 */
package app.navigation2

import androidx.annotation.ColorRes
import com.raltatia.android.R

enum class GalleRelStatusStyle(
    @ColorRes val backgroundColorRes: Int,
    @ColorRes val textColorRes: Int,
) {
  NEUTRAL_POSITIVE(
      backgroundColorRes = R.color.owner_car_status_neutral_positive_bg,
      textColorRes = R.color.system_blue,
  ),
  POSITIVE(
      backgroundColorRes = R.color.owner_car_status_positive_bg,
      textColorRes = R.color.system_green_dark,
  ),
  /**
   * NEUTRAL_WARNING uses the same text color as POSITIVE, so the two differ only in background.
   */
  NEUTRAL_WARNING(
      backgroundColorRes = R.color.owner_car_status_neutral_warning_bg,
      textColorRes = R.color.system_green_dark,
  ),
  NEGATIVE(
      backgroundColorRes = R.color.owner_car_status_negative_bg,
      textColorRes = R.color.system_red_base,
  ),
  ;

  companion object {
    /**
     * Matching is exact and case-sensitive, so "active" or an empty string falls to else and gets
     * NEGATIVE. The explicit "LOST" branch gives the same result as else.
     */
    fun fromStatus(status: String) = when (status) {
      "LEAD" -> NEUTRAL_POSITIVE
      "LAUNCHING" -> NEUTRAL_POSITIVE
      "ONBOARDING" -> NEUTRAL_POSITIVE
      "ACTIVE" -> POSITIVE
      "LIMITED" -> NEUTRAL_WARNING
      "RESCUING" -> NEUTRAL_WARNING
      "DELISTED" -> NEGATIVE
      "OFFBOARDING" -> NEGATIVE
      "SCHEDULING" -> NEUTRAL_POSITIVE
      "LOST" -> NEGATIVE
      else -> NEGATIVE
    }
  }
}
