/*
 * Builds the ordered list of pre-trip reminder tiles for one trip and hands it to the reminder
 * view model when the observed lifecycle starts. onStart reads the trip's policy rules. A
 * "refueling" rule becomes a fuel tile and a "mileage" rule becomes an included-distance tile, and
 * both sit between fixed key, cleaning and lock tiles. Rideshare trips get a different fuel title
 * and no mileage tile. No state is kept between starts, so each onStart rebuilds the whole list
 * from the trip given at construction.
 */
package com.raltatia.feature.inspection.starttrip.reminder.presenter

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.raltatia.android.R
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.network.swagger.model.extensions.isRideshare
import app.crashreport.CrashReporter
import app.common.CurrencyFormatter
import java.util.Locale
import reminder.EvneVoReminderItemModel
import reminder.EvneVoReminderViewModel

/**
 * Does nothing until it is registered on a lifecycle and onStart runs. A null trip, or one with no
 * policy rules, yields only the three fixed tiles.
 */
class EvneVoReminderFragmentPresenter(
    private val context: Context,
    private val reminderViewModel: EvneVoReminderViewModel,
    private val trip: Trip?
) : DefaultLifecycleObserver {

    companion object

    /**
     * Returns a tile only when the rule's interpolation dictionary gives both an allowed distance
     * and its unit name. Rideshare trips and rules missing either value get null, so no mileage
     * tile is shown.
     */
    private fun buildMileageItem(
        rule: PolicyRule,
        isRideshare: Boolean
    ): EvneVoReminderItemModel? {
        if (isRideshare) {
            return null
        }
        val dict = rule.interpolationDictionary
        val includedMiles: String
        val includedMilePrice: String
        if (dict != null && dict.isNotEmpty()) {
            // Missing keys become empty strings, so the emptiness checks below decide which parts
            // appear.
            val currency = dict["currency"] ?: ""
            val pricePerDistanceUnit = dict["price_per_distance_unit"] ?: ""
            val distanceUnit = dict["distance_unit"] ?: ""
            val distanceAllowed = dict["distance_allowed"] ?: ""
            val distanceUnits = dict["distance_units"] ?: ""
            // For example, distance_allowed "200" with distance_units "Miles" gives "200 miles",
            // because the unit is lowercased with the device locale.
            includedMiles =
                if (distanceAllowed.isNotEmpty() && distanceUnits.isNotEmpty()) "$distanceAllowed ${distanceUnits.lowercase(Locale.getDefault())}" else ""
            // A price line needs currency, price and unit to be non-blank. Otherwise it is empty
            // and the tile gets an empty description.
            includedMilePrice =
                if (currency.isNotBlank() && pricePerDistanceUnit.isNotBlank() && distanceUnit.isNotBlank()) {
                    CurrencyFormatter.formatPricePerUnit(currency, pricePerDistanceUnit, distanceUnit)
                } else {
                    ""
                }
        } else {
            includedMiles = ""
            includedMilePrice = ""
        }

        // The distance alone decides whether a tile exists; the price only fills in the
        // description.
        if (includedMiles.isNotEmpty()) {
            return EvneVoReminderItemModel(
                iconResId = R.drawable.ic_trip_include_distance,
                message = context.getString(
                    R.string.msg_trip_includes_miles,
                    includedMiles
                ),
                description = if (includedMilePrice.isNotEmpty()) {
                    context.getString(
                        R.string.msg_desc_trip_includes_mile,
                        includedMilePrice
                    )
                } else {
                    ""
                }
            )
        }
        return null
    }

    /**
     * Always returns a tile for a refueling rule. Missing currency, price or unit are passed to
     * the formatter as empty strings, with no blank check as the mileage path has.
     */
    private fun buildRefuelItem(
        rule: PolicyRule,
        isRideshare: Boolean
    ): EvneVoReminderItemModel {
        CrashReporter.logMessage("From refueling policy rule of the trip ")
        // Rideshare trips get their own refill title; the price description is the same either
        // way.
        val refuelTitle = if (isRideshare) {
            context.getString(R.string.msg_refill_tank_uber)
        } else {
            context.getString(R.string.msg_refill_the_fuel)
        }
        val currency = rule.currency ?: ""
        val pricePerVolumeUnit = rule.pricePerVolumeUnit ?: ""
        val volumeUnit = rule.volumeUnit ?: ""
        val priceFormatted = CurrencyFormatter.formatPricePerUnit(currency, pricePerVolumeUnit, volumeUnit)
        return EvneVoReminderItemModel(
            iconResId = R.drawable.ic_refill_fuel,
            message = refuelTitle,
            description = context.getString(R.string.msg_desc_refill_the_fuel, priceFormatted)
        )
    }

    override fun onStart(owner: LifecycleOwner) {
        val tiles = mutableListOf<EvneVoReminderItemModel>()
        var refuelInfo: EvneVoReminderItemModel? = null
        var includedMileInfo: EvneVoReminderItemModel? = null

        // Policy names are lowercased before matching, so "Refueling" also matches, and a null
        // name matches neither branch. If two rules share a name, the later one overwrites the
        // earlier result.
        trip?.policy_rules?.let { rules ->
            for (rule in rules) {
                when (rule.policyName?.lowercase(Locale.getDefault())) {
                    "refueling" -> refuelInfo = buildRefuelItem(rule, trip.isRideshare())
                    "mileage" -> includedMileInfo = buildMileageItem(rule, trip.isRideshare())
                }
            }
        }

        // The tile order is fixed: key, fuel, mileage, cleaning, lock. The fuel and mileage tiles
        // are skipped when they were not built.
        tiles.add(
            EvneVoReminderItemModel(
                iconResId = R.drawable.ic_trip_key,
                message = context.getString(R.string.msg_take_the_key),
                description = context.getString(R.string.msg_take_the_key_desc)
            )
        )
        refuelInfo?.let { tiles.add(it) }
        includedMileInfo?.let { tiles.add(it) }
        tiles.add(
            EvneVoReminderItemModel(
                iconResId = R.drawable.ic_trip_clean,
                message = context.getString(R.string.msg_cleaning_fee),
                description = context.getString(R.string.msg_cleaning_fee_desc)
            )
        )
        tiles.add(
            EvneVoReminderItemModel(
                iconResId = R.drawable.ic_lock_end_trip,
                message = context.getString(R.string.msg_lock_car),
                description = ""
            )
        )

        // Replaces the reminders with the full list on every start, so returning to the screen
        // sends a fresh list.
        reminderViewModel.setReminders(tiles)
    }
}
