/*
 * Models a user account that Gson reads from JSON by field name or by @SerializedName, and that
 * Android passes between components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must agree field by field. Nullable booleans, ints and nested objects get a 0/1 presence flag
 * first, and lists also carry a size. Strings, the string list and the timestamps encode null on
 * their own. The secondary constructor and the create factory build users with most fields left
 * null, and the enums and companion constants hold string values for statuses, reasons, criteria
 * and roles.
 */
package com.raltatia.api_getaround.model

import kotlinx.parcelize.parcelableCreator

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class User(
    val id: String,
    val photo: String? = null,
    val name: Name? = null,
    val email: String? = null,
    @Transient val email_verified: Boolean? = null,
    val phone_number: String? = null,
    val phone_number_verified: Boolean? = null,
    var tos_accepted: Boolean? = null,
    val driver_license: DriverLicense? = null,
    val online_identifications : List<OnlineIdentification>? = null,
    val status: String? = null,
    val status_reasons: List<String>? = null,
    val created_at: DateTime? = null,
    val updated_at: DateTime? = null,
    val uses: List<UseApproval>? = null,
    val marketing: Marketing? = null,
    @SerializedName("completed_trip_count")
    val completedTripCount: Int? = null,
    val roles: List<UserRole>? = null,
    @SerializedName("payment_cards")
    val paymentCards: List<UserPaymentCard>? = null,
    @SerializedName("paypal_email")
    val paypalEmail: String? = null,
    val address: Address? = null,
    val home_address_picked: Boolean? = null,

    val number_of_cars_to_share: String? = null,
    val zipcode_to_share_car: String? = null,

    @SerializedName("is_tlc_approved")
    val is_tlc_approved: Boolean? = null

): Parcelable {

    /**
     * Builds a user with no id yet: id becomes the empty string, email_verified becomes false, and
     * any field not taken here becomes null. Arguments after id are positional, so they must
     * follow the primary constructor's order: the seven nulls after tos_accepted fill slots nine
     * to fifteen, driver_license through uses.
     */
    constructor(
        photo: String? = null,
        name: Name,
        email: String,
        phone_number: String? = null,
        phone_number_verified: Boolean,
        tos_accepted: Boolean,
        marketing: Marketing? = null,
        completedTripCount: Int? = null,
        address: Address? = null
    ): this(
        id = "",
        photo,
        name,
        email,
        false,
        phone_number,
        phone_number_verified,
        tos_accepted,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        marketing,
        completedTripCount,
        null,
        null,
        null,
        address,
        null,
        null,
        null,
        null
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in primary-constructor order, and createFromParcel reads them back one for
     * one. A write added, removed or moved without the matching read shifts every later value. For
     * example, a user whose name is null writes id, photo, the int 0 and then email, so the reader
     * sees the 0 and skips Name.CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id is non-null, and the reader's readString()!! depends on that. It would throw if a
        // null string came back here.
        parcel.writeString(id)
        // Strings need no presence flag because writeString and readString carry null themselves.
        parcel.writeString(photo)

        // A nested parcelable needs a flag because writeToParcel cannot be called on null. The
        // reader checks the same flag before it calls Name.CREATOR.
        if (name == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            name.writeToParcel(parcel, flags)
        }

        parcel.writeString(email)

        // email_verified is marked @Transient, so Gson skips it by default, but it still travels
        // through the parcel. Null writes only the 0 flag, while true writes 1 and then 1.
        if (email_verified == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (email_verified) 1 else 0)
        }

        parcel.writeString(phone_number)

        if (phone_number_verified == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (phone_number_verified) 1 else 0)
        }

        if (tos_accepted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // tos_accepted is a var, so Kotlin cannot smart-cast it after the null check.
            // Comparing with true yields a plain Boolean instead.
            parcel.writeInt(if (tos_accepted == true) 1 else 0)
        }

        if (driver_license == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            driver_license.writeToParcel(parcel, flags)
        }

        if(online_identifications == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the items so the reader knows how many to read. An empty list
            // writes 1 and then 0, which reads back as an empty list rather than null.
            parcel.writeInt(online_identifications.size)
            online_identifications?.forEach { it.writeToParcel(parcel, flags) }
        }

        parcel.writeString(status)
        // writeStringList encodes a null list itself, matching createStringArrayList on the read
        // side, so no flag is written.
        parcel.writeStringList(status_reasons)
        // The timestamps travel as Java-serialized objects and are cast back to DateTime on read.
        parcel.writeSerializable(created_at)
        parcel.writeSerializable(updated_at)

        if(uses == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(uses.size)
            uses.forEach { it.writeToParcel(parcel, flags) }
        }

        if(marketing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            marketing.writeToParcel(parcel, flags)
        }

        // The flag keeps null apart from a real zero: null writes 0, while a count of 0 writes 1
        // and then 0.
        if(completedTripCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(completedTripCount)
        }

        if(roles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roles.size)
            roles?.forEach { it.writeToParcel(parcel, flags) }
        }

        if(paymentCards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentCards.size)
            paymentCards?.forEach { it.writeToParcel(parcel, flags) }
        }

        parcel.writeString(paypalEmail)

        if(address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }

        if(home_address_picked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (home_address_picked) 1 else 0)
        }

        parcel.writeString(number_of_cars_to_share)
        parcel.writeString(zipcode_to_share_car)

        if(is_tlc_approved == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_tlc_approved) 1 else 0)
        }
    }

    /**
     * Each description equals its constant's name. The status field is a plain String, not this
     * enum.
     */
    enum class Status(val description: String) {
        PROTO("PROTO"),
        ACTIVE("ACTIVE"),
        ACTION_REQUIRED("ACTION_REQUIRED"),
        RESTRICTED("RESTRICTED"),
        SUSPENDED("SUSPENDED"),
        DELETED("DELETED"),
    }

    enum class StatusReason(val description: String) {
        MERGE_REQUIRED("MERGE_REQUIRED"),
        PHONE_VERIFICATION_REQUIRED("PHONE_VERIFICATION_REQUIRED"),
        INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED("INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED"),
        MANUAL_VERIFICATION_REQUIRED("MANUAL_VERIFICATION_REQUIRED"),
        INTEGRITY_VERIFICATION_AWAITING_DECISION("INTEGRITY_VERIFICATION_AWAITING_DECISION"),
    }

    enum class Criterion {
        GOVERNMENT_IDENTIFICATION,
        INSURANCE,
    }

    /**
     * GOVERNMENT_IDENTIFICATION and INSURANCE carry the same text as the Criterion constant names.
     * The role constants hold the values RENTER and OWNER.
     */
    companion object {
        const val STATUS_PENDING = "pending"
        const val APPROVED = "APPROVED"
        const val DRIVER_LICENSE_UNVERIFIED = "DRIVER_LICENSE_UNVERIFIED"
        const val PROVISIONALLY_APPROVED = "PROVISIONALLY_APPROVED"
        const val VERIFYING_LICENSE_INFO = "VERIFYING_LICENSE_INFO"
        const val GOVERNMENT_IDENTIFICATION = "GOVERNMENT_IDENTIFICATION"
        const val INSURANCE = "INSURANCE"
        /** It makes reference to the role of a renter. */
        const val ROLE_RENTER = "RENTER"
        /** It makes reference to the role of a host. */
        const val ROLE_OWNER = "OWNER"
        const val FACEBOOK = "FACEBOOK"

        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()

        /**
         * A factory with camelCase parameter names that passes its values positionally to the
         * primary constructor. The last five slots, address through is_tlc_approved, are always
         * null.
         */
        fun create(
            id: String,
            photo: String? = null,
            name: Name? = null,
            email: String? = null,
            emailVerified: Boolean? = null,
            phoneNumber: String? = null,
            phoneNumberVerified: Boolean? = null,
            country: String? = null,
            postcode: String? = null,
            tosAccepted: Boolean? = null,
            driverLicense: DriverLicense? = null,
            onlineIdentifications : List<OnlineIdentification>? = null,
            status: String? = null,
            statusReasons: List<String>? = null,
            createdAt: DateTime? = null,
            updatedAt: DateTime? = null,
            uses: List<UseApproval>? = null,
            marketing: Marketing? = null,
            completedTripCount: Int? = null,
            roles: List<UserRole>? = null,
            paymentCards: List<UserPaymentCard>? = null,
            paypalEmail: String? = null
        ) = User(
            id,
            photo,
            name,
            email,
            emailVerified,
            phoneNumber,
            phoneNumberVerified,
            tosAccepted,
            driverLicense,
            onlineIdentifications,
            status,
            statusReasons,
            createdAt,
            updatedAt,
            uses,
            marketing,
            completedTripCount,
            roles,
            paymentCards,
            paypalEmail,
            null,
            null,
            null,
            null,
            null
        )
    }

    class Creator : Parcelable.Creator<User> {

        override fun createFromParcel(parcel: Parcel) : User {
            // Arguments are evaluated left to right, so each read takes the next value in the
            // parcel. For a boolean, the expression reads the flag and reads the value only when
            // the flag is nonzero. Flag 1 then value 0 gives false, and flag 0 gives null.
            return User(
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else Name.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else DriverLicense.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else (1..parcel.readInt()).map {
                    // (1..n).map runs n times and reads one item per pass. A size of 3 reads three
                    // items, and a size of 0 gives the empty range 1..0, so the result is an empty
                    // list.
                    OnlineIdentification.CREATOR.createFromParcel(parcel) },
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readSerializable() as DateTime?,
                parcel.readSerializable() as DateTime?,
                if (parcel.readInt() == 0) null else (1..parcel.readInt()).map {
                    // parcelableCreator finds the CREATOR of the reified type, so each item is
                    // read by UseApproval's own creator.
                    parcelableCreator<UseApproval>().createFromParcel(parcel) },
                if (parcel.readInt() == 0) null else Marketing.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else (1..parcel.readInt()).map {
                    // Roles are read the same way, and the loop count must equal the size written
                    // by writeToParcel or later fields misalign.
                    parcelableCreator<UserRole>().createFromParcel(parcel) },
                if (parcel.readInt() == 0) null else (1..parcel.readInt()).map {
                    // Payment cards follow roles, matching the write order. paypalEmail comes
                    // after them as a plain string.
                    parcelableCreator<UserPaymentCard>().createFromParcel(parcel) },
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcelableCreator<Address>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls of the requested size, for the platform to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<User>(size)

    }
}
