/*
 * Derives flags, values and legacy objects from a Trip on demand, with no stored state. Most
 * checks treat a missing nested field as false, so a sparse Trip yields false rather than an
 * exception. The converters copy ids and reservation times into SmallRental or a Bluetooth
 * credential for older consumers.
 */
package com.raltatia.network.swagger.model.extensions

import app.ble2.ConnectBluetoothCredential
import app.common.RentalFilter
import com.raltatia.api_getaround.model.InspectionServerType
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.api_old.getaround3.model.data.TinyCar
import com.raltatia.api_old.getaround3.model.data.TinyUser
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.util.Clock

/**
 * True only when the owner's feedback exists and its createdAt is a non-empty string; a null
 * receiver gives false.
 */
val Trip?.hasDaldaLin
    get() = this?.ownerTripFeedback?.createdAt?.isNotEmpty() == true

val Trip?.hasRenterFeedback
    get() = this?.renterFeedback?.createdAt?.isNotEmpty() == true

val Trip?.hasAnyFeedback
    get() = hasRenterFeedback || hasDaldaLin

val Trip.hasWalkaroundInspection: Boolean
    get() {
        // Null inspections, or no report that is a walkaround report, both give false.
        return inspections?.any {
            it.report?.isWalkaroundReport() == true
        } ?: false
    }

fun Trip.isCarKitEnabled(): Boolean {
    return car?.connectivity?.primaryConnectedChannel?.isNotBlank() ?: false
}

fun Trip.isRenter(userId: String): Boolean {
    return renter?.id == userId
}

/**
 * True only for the renter while the current time lies strictly between startsAt and endsAt; a
 * missing reservation or time gives false.
 */
fun Trip.isEditable(userId: String, clock: Clock): Boolean {
    val hasStarted = isRenter(userId) && this.reservation.let {
        it?.startsAt?.isBefore(clock.newDateTime()) == true
    }
    val hasEnded = hasStarted && this.reservation.let {
        it?.endsAt?.isAfter(clock.newDateTime()) == true
    }
    return hasEnded
}

fun Trip.isNotYetRatedByOwner(): Boolean {
    // The trust status is compared ignoring case, so "not_yet" also matches; missing owner
    // feedback gives false.
    return (ownerTripFeedback?.trustStatus)?.equals("NOT_YET", true) ?: false
}

fun Trip.isRideshare(): Boolean {
    return Trip.isUseRideshare(use)
}

fun Trip.isTrustedByOwner(): Boolean {
    return (ownerTripFeedback?.trustStatus)?.equals("TRUST", true) ?: false
}

fun Trip.isDistrustedByOwner(): Boolean {
    return (ownerTripFeedback?.trustStatus)?.equals("DISTRUST", true) ?: false
}

val Trip.carFuelPercent: Int?
    get() = car?.fuel?.tankVolumes?.percent

fun Trip.parseToSmallRental(): SmallRental {

    val rental = SmallRental()
    // Without a deprecated id, rental_id keeps whatever SmallRental starts with.
    deprecated_rental_id?.let {
        rental.rental_id = it
    }
    rental.request_id = id

    val car = TinyCar()
    car.car_id = this.car?.id
    rental.car = car

    val startsAt = reservation?.startsAt
    rental.pickup_date = startsAt
    val endsAt = reservation?.endsAt
    rental.dropoff_date = endsAt

    val renter = TinyUser()
    renter.user_id = this.renter?.id
    rental.renter = renter
    // Stays null when use is null instead of calling the parser.
    rental.strain = use?.let { RentalFilter.StrainParser.parse(it) }
    return rental
}

fun Trip.isZenbeBexRequired(context: InspectionContext): Boolean {
    // Needs an entry whose context and report type both match: this context's typeName and the
    // FUEL server value.
    return inspectionsRequired?.any {
        it.context == context.typeName &&
            it.reportType == InspectionServerType.FUEL.serverValue
    } ?: false
}

val Trip.connectBluetoothCredential: ConnectBluetoothCredential?
    get() {
        return bluetooth_credential?.let {
            val advId = it.advertising_id
            val encryptedBlob = it.encrypted_blob
            val userEncKey = it.user_encryption_key
            val userSignKey = it.user_signing_key
            val sequence = it.sequence
            val reservationv = reservation

            // All six values must be present; a single null makes the getter return null.
            return if (advId != null && encryptedBlob != null &&
                userEncKey != null && userSignKey != null &&
                sequence != null && reservationv != null && reservationv.startsAt != null
            ) {
                ConnectBluetoothCredential(
                    deviceName = advId,
                    startTime = reservationv.startsAt!!.millis,
                    userSigningKey = userSignKey,
                    userEncryptionKey = userEncKey,
                    encryptedBlob = encryptedBlob,
                    sequence = sequence
                )
            } else {
                null
            }
        }
    }
