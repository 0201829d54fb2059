/*
 * Bundles three resource ids in each of three constants: a background drawable, a background
 * colour and a text colour, so one constant carries every resource its styling needs.
 */
package app.common

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.raltatia.android.R

/** The use a car is listed for, with the colours of its label (CarUseLabels.toCarUseType). */
enum class ErrorState(
    @DrawableRes val backgroundResId: Int,
    @ColorRes val backgroundColorId: Int,
    @ColorRes val textColorId: Int,
) {
    CARSHARE(R.drawable.bg_car_use_carshare, R.color.car_use_carshare_background, R.color.car_use_carshare_text),
    RIDESHARE(R.drawable.bg_car_use_rideshare, R.color.car_use_rideshare_background, R.color.car_use_rideshare_text),
    /**
     * Arguments are positional, in constructor order: drawable, background colour, text colour.
     */
    RIDESHARE_UBER_WEEKLY(
        R.drawable.bg_car_use_rideshare_uber_weekly,
        R.color.car_use_rideshare_uber_weekly_background,
        R.color.car_use_rideshare_uber_weekly_text,
    ),
}
