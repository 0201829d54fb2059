/*
 * Maps a CarRule to an icon by matching its rule_type text against a fixed set of type strings.
 * CarRuleViewHolder uses the result to pick its icon. Rule types that match nothing resolve to
 * UNKNOWN.
 */
package app.dralevio

import androidx.annotation.DrawableRes
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CarRule

enum class CarRulePolicy(
    val type: String,
    @DrawableRes val drawableId: Int,
) {
    STREET_PARKING(
        type = "STREET_PARKING",
        drawableId = R.drawable.ic_policy_street_parked,
    ),
    PREMIUM_FUEL(
        type = "PREMIUM_FUEL",
        drawableId = R.drawable.ic_policy_fuel,
    ),
    /**
     * This shares the same fuel icon as PREMIUM_FUEL, so the two rules look the same in the list.
     */
    DIESEL_FUEL(
        type = "DIESEL_FUEL",
        drawableId = R.drawable.ic_policy_fuel,
    ),
    MANUAL_TRANSMISSION(
        type = "MANUAL_TRANSMISSION",
        drawableId = R.drawable.ic_policy_manual,
    ),
    PETS_ALLOWED(
        type = "PETS_ALLOWED",
        drawableId = R.drawable.ic_policy_pet_friendly,
    ),
    PETS_NOT_ALLOWED(
        type = "PETS_NOT_ALLOWED",
        drawableId = R.drawable.ic_policy_no_pets,
    ),
    DRIVE_WITH_UBER(
        type = "DRIVE_WITH_UBER",
        drawableId = R.drawable.driver_with_uber,
    ),
    LONG_TERM_RENTAL(
        type = "LONG_TERM_RENTAL",
        drawableId = R.drawable.ic_acknowledge_rideshare_weekly,
    ),
    UNKNOWN( // Fallback for rule types that match no other entry
        type = "UNKNOWN",
        drawableId = 0
    );

    companion object {
        /**
         * Scans the entries in order and compares the strings exactly, so case matters. For
         * example, "DIESEL_FUEL" gives DIESEL_FUEL, while "diesel_fuel" or a null rule_type gives
         * UNKNOWN, whose drawableId is 0.
         */
        fun fromRule(policy: CarRule): CarRulePolicy {
            return CarRulePolicy.values().firstOrNull { value ->
                value.type == policy.rule_type
            } ?: UNKNOWN
        }
    }
}
