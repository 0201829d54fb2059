/*
 * Holds the profile fields that identifyUser sends to analytics, and builds them from a SmallUser.
 * fromSmallUser maps the API model field by field, formats the creation date and phone number, and
 * derives age from dob. allFeatureFlagsDetails and lastSessionAt are var, so callers can set them
 * after construction; shareCar and formSource are never set by fromSmallUser.
 */
package com.raltatia.core.analytics

import util.PhoneFormatter
import datetime.dateFormatter
import datetime.dateParser
import com.raltatia.api_old.getaround3.model.data.SmallUser
import org.joda.time.Years
import org.joda.time.DateTime

data class UserProperties(
    val id: String,
    val firstName: String?,
    val lastName: String?,
    val createdAt: String?,
    val email: String?,
    val phone: String?,
    val age: Int?,
    val birthday: String?,
    val city: String?,
    val state: String?,
    val postalCode: String?,
    val country: String?,
    val shareCar: Boolean? = null,
    val formSource: String? = null,
    var allFeatureFlagsDetails: Map<String, Map<String, Any?>>? = null,
    val isOwner: Boolean? = null,
    val completedTripCount: Int? = null,
    var lastSessionAt: String? = null,
) {
    companion object {
        /**
         * A null user yields null. isOwner is true only when car_owner equals 1, so any other
         * value gives false rather than null.
         */
        fun fromSmallUser(user: SmallUser?): UserProperties? {
            user ?: return null
            return with(user) {
                UserProperties(
                    id = user_id,
                    firstName = first_name,
                    lastName = last_name,
                    createdAt = dateFormatter().format(create_date),
                    email = email,
                    phone = phone_number?.let { PhoneFormatter.format(it) },
                    age = calculateAge(this@with),
                    birthday = date_of_birth,
                    city = location_city,
                    state = location_state,
                    postalCode = location_zipcode,
                    country = location_country,
                    isOwner = car_owner == 1,
                    completedTripCount = number_of_rentals
                )
            }
        }

        /**
         * Counts whole years from the parsed dob to now, so someone one day short of their 30th
         * birthday gets 29. A null dob gives null age, and birthday comes from date_of_birth, not
         * from dob.
         */
        private fun calculateAge(user: SmallUser): Int? {
            if (user.dob == null) {
                return null
            }
            return Years.yearsBetween(dateParser().parse(user.dob), DateTime.now()).years
        }
    }
}
