/*
 * Defines fixed filter items and exposes them as two lists: the main feature list and a smaller
 * extra-features list. Each item pairs a drawable, an icon resource and a filter parameter type,
 * and most also carry a value string. The pet-friendly item can also be fetched on its own.
 */
package app.repo

import app.carcard.DrawableIds
import app.carcard.IconResources
import app.filters.FilterItem
import app.filters.FilterParamType

class CarFeatureRepo {

    companion object {
        private val bluetoothFeature = FilterItem(
            DrawableIds.ic_bluetooth,
            IconResources.bluetooth_wireless,
            FilterParamType.FEATURES,
            "BLUETOOTH_WIRELESS"
        )

        /**
         * Passes only three arguments, while every other item here also passes a value string.
         */
        private val dedicatedParkingFeature = FilterItem(
            DrawableIds.ic_parking,
            IconResources.dedicated_parking,
            FilterParamType.DEDICATED_PARKING
        )
        private val manualTransmissionFeature = FilterItem(
            DrawableIds.ic_manual_transmission,
            IconResources.manual_transmission,
            FilterParamType.TRANSMISSION,
            "MANUAL"
        )
        private val fuelEfficientFeature = FilterItem(
            DrawableIds.ic_fuel_efficient,
            IconResources.fuel_efficient,
            FilterParamType.FEATURES,
            "FUEL_EFFICIENT"
        )
        /**
         * The two drive items share the DRIVEN_WHEELS type and differ only in their value string.
         */
        private val allWheelDriveFeature = FilterItem(
            DrawableIds.ic_all_wheel_drive,
            IconResources.all_wheel_drive,
            FilterParamType.DRIVEN_WHEELS,
            "ALL_WHEEL_DRIVE"
        )
        private val fourWheelDriveFeature = FilterItem(
            DrawableIds.ic_four_wheel_drive,
            IconResources.four_wheel_drive,
            FilterParamType.DRIVEN_WHEELS,
            "FOUR_WHEEL_DRIVE"
        )
        /**
         * This order is the order getFeatureList returns; the extra items live in their own list
         * and are not part of this one.
         */
        private val featureList =  listOf(bluetoothFeature, dedicatedParkingFeature, manualTransmissionFeature,
            fuelEfficientFeature, allWheelDriveFeature, fourWheelDriveFeature)

        fun getFeatureList(): List<FilterItem> {
            return featureList
        }

        private val petFriendlyFeature = FilterItem(
            DrawableIds.ic_pet_friendly,
            IconResources.pet_friendly,
            FilterParamType.FEATURES,
            "PET_FRIENDLY"
        )
        private val roofRackFeature = FilterItem(
            DrawableIds.ic_roof_rack,
            IconResources.roof_rack,
            FilterParamType.FEATURES,
            "ROOF_RACK"
        )
        private val bikeRackFeature = FilterItem(
            DrawableIds.ic_bike_rack,
            IconResources.bike_rack,
            FilterParamType.FEATURES,
            "BIKE_RACK"
        )
        private val extraFeatures = listOf(petFriendlyFeature, roofRackFeature, bikeRackFeature)

        fun getExtraFeatures(): List<FilterItem> {
            return extraFeatures
        }

        /**
         * Returns the same instance held in extraFeatures, so it is equal to that list's first
         * entry.
         */
        fun getPetFriendlyFeature(): FilterItem {
            return petFriendlyFeature
        }

    }

}
