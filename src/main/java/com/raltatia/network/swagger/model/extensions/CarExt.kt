/*
 * Derives values from an API Car and converts it into the legacy SmallCar model. The conversion
 * copies fields across and builds its rules by joining three lists from the private parse helpers:
 * equipment, then features, then home location. The caller supplies how the feature list becomes a
 * string. The Bluetooth credential is built only when every part of it is present.
 */
@file:JvmName("CarExtKt")

package com.raltatia.network.swagger.model.extensions

import app.ble2.ConnectBluetoothCredential
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarConnectivity
import com.raltatia.api_getaround.model.CarEquipment
import com.raltatia.api_getaround.model.CarFeature
import com.raltatia.api_getaround.model.FuelTypeEnum
import com.raltatia.api_getaround.model.ParkingType
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.TransmissionEnum
import com.raltatia.api_old.getaround3.model.data.CarRule
import com.raltatia.api_old.getaround3.model.data.SmallCar
import java.util.Locale

val Car.connectBluetoothCredential: ConnectBluetoothCredential?
    get() {
        val sequence = bluetoothCredential?.sequence

        // Returns null when the sequence, advertising id, encrypted blob, encryption key or
        // signing key is null. The !! on advertising_id therefore runs only after that field was
        // seen non-null.
        return sequence
            ?.takeIf {
                bluetoothCredential?.advertising_id != null && bluetoothCredential?.encrypted_blob != null &&
                    bluetoothCredential?.user_encryption_key != null && bluetoothCredential?.user_signing_key != null
            }
            ?.let {
                ConnectBluetoothCredential(
                    deviceName = bluetoothCredential?.advertising_id!!,
                    encryptedBlob = bluetoothCredential?.encrypted_blob,
                    userEncryptionKey = bluetoothCredential?.user_encryption_key,
                    userSigningKey = bluetoothCredential?.user_signing_key,
                    sequence = bluetoothCredential?.sequence
                )
            }
    }

/**
 * Reads the local channel, whereas parseToSmallCar reads primaryConnectedChannel.
 */
fun Car.hasToyotaSKB(): Boolean {
    return connectivity?.primaryLocalConnectivityChannel == "TOYOTA_BLUETOOTH"
}

/**
 * The comparison ignores case, so "Electric" matches; a missing equipment or fuel type gives
 * false.
 */
fun Car.isElectricCar(): Boolean {
    val isElectricFuelType = "electric".equals(equipment?.fuel_type, ignoreCase = true)

    return isElectricFuelType
}

private fun parseCarToDraleVio(car: Car): List<CarRule> {
    return parseEquipmentToDraleVio(car.equipment).toMutableList().apply {
        addAll(parseFeatureToDraleVio(car.features))
        addAll(parseHomeLocationToDraleVio(car.homeLocation))
    }
}

/**
 * Yields at most two rules. The fuel type is uppercased with the root locale before it is matched
 * to enum names, so "diesel" gives DIESEL_FUEL. A fuel rule is added whenever fuel_type is set;
 * for other fuel types its rule_type is null.
 */
private fun parseEquipmentToDraleVio(equipment: CarEquipment?): List<CarRule> {
    equipment ?: return listOf()
    val draleVioList = mutableListOf<CarRule>()
    val draleVio = CarRule()

    equipment.fuel_type?.run {
        val fuelType = this.uppercase(Locale.ROOT)
        draleVio.rule_type = when (fuelType) {
            FuelTypeEnum.PREMIUM.name -> "PREMIUM_FUEL"
            FuelTypeEnum.DIESEL.name -> "DIESEL_FUEL"
            else -> null
        }
        draleVioList.add(draleVio)
    }

    equipment.transmission?.run {
        if (this.name == TransmissionEnum.MANUAL.name) {
            val transmissionRule = CarRule()
            transmissionRule.rule_type = "MANUAL_TRANSMISSION"
            draleVioList.add(transmissionRule)
        }
    }

    return draleVioList
}

/**
 * A non-null list always yields exactly one rule. It is PETS_ALLOWED if any feature has the
 * pet-friendly label, otherwise PETS_NOT_ALLOWED. A null list yields no rule.
 */
private fun parseFeatureToDraleVio(features: List<CarFeature>?): List<CarRule> {
    val components = features ?: return listOf()
    val draleVioList = mutableListOf<CarRule>()
    val draleVio = CarRule()

    val petFriendly = components.firstOrNull { feature ->
        feature.label_id == "CAR_FEATURE_PET_FRIENDLY_LABEL"
    }
    draleVio.rule_type = if (petFriendly == null) {
        "PETS_NOT_ALLOWED"
    } else {
        "PETS_ALLOWED"
    }
    draleVioList.add(draleVio)

    return draleVioList
}

private fun parseHomeLocationToDraleVio(homeLocation: Place?): List<CarRule> {
    homeLocation ?: return listOf()
    val draleVioList = mutableListOf<CarRule>()
    val draleVio = CarRule()

    // Only street parking produces a rule; other parking types give an empty list.
    if (homeLocation.parkingType == ParkingType.STREET.name) {
        draleVio.rule_type = "STREET_PARKING"
        draleVioList.add(draleVio)
    }

    return draleVioList
}

/**
 * Returns null when the car id or owner id is missing. The flags are stored as 1 or 0, and both
 * photo lists become comma-joined strings.
 */
fun Car.parseToSmallCar(parseFeatures: (List<CarFeature>?) -> String): SmallCar? {
    val carId = this.id ?: return null
    val ownerId = this.owner?.id ?: return null

    // Inside apply, this is the SmallCar, so the car's fields are read through self.
    val self = this

    return SmallCar().apply {
        car_id = carId
        car_name = self.name
        carkit_enabled = if (CarConnectivity.carKits.contains(self.connectivity?.primaryConnectedChannel)) 1 else 0
        cdn_photo_url = self.primaryPhoto
        cdn_photo_urls = self.photos?.joinToString(",")
        latitude = self.homeLocation?.geoPoint?.location?.latitude
        license_plate = self.registration?.licensePlate
        longitude = self.homeLocation?.geoPoint?.location?.longitude
        make = self.make
        model = self.model
        photo_url = self.primaryPhoto
        photo_urls = self.photos?.joinToString(",")
        owner_id = ownerId
        owner_name = self.owner?.name?.masked
        owner_photo = self.owner?.photo
        cdn_owner_photo = self.owner?.photo
        status = self.status?.value
        timezone = self.timeZone
        information = self.description
        toyota_bluetooth_enabled = (
            if (self.connectivity?.primaryConnectedChannel == "TOYOTA") 1 else 0
            )
        year = self.year
        features = parseFeatures(self.features)
        rules = parseCarToDraleVio(self)
    }
}
