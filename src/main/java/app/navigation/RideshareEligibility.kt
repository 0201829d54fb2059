package app.navigation

import android.content.SharedPreferences
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.isRideshareUser
import com.raltatia.api_old.getaround3.model.data.SmallUser
import javax.inject.Inject

/**
 * Encapsulates logic for determining whether one or more users can be considered to be in a
 * rideshare eligibility program.
 */
class RideshareEligibility @Inject constructor(private val sharedPreferences: SharedPreferences) {

    /**
     * Rideshare UI is forced on when this is true.
     */
    val isRideshareForced: Boolean = false

    /**
     * Determines if the given user is eligible for rideshare functionality using the App's
     * internal [User] class.
     *
     * @param user The user whose attributes will be checked.
     * @return Whether the user is eligible for rideshare functionality.
     */
    fun isRideshareUser(user: User): Boolean = when {
        // While isRideshareForced is false, this always returns the user's own rideshare flag.
        isRideshareForced -> true
        else ->
            user.isRideshareUser()
    }

    /**
     * Whether the Uber Eligibility has been revoked for the specified user.
     *
     * @param smallUser The user whom we will check for Uber Eligibility.
     * @return Whether the user's Uber Eligibility has been revoked.
     */
    fun isUberEligibilityRevoked(smallUser: SmallUser?): Boolean = when {
        isRideshareForced -> false
        else -> {
            // Only a value of exactly 1 counts as revoked. A null user, a null field or any other
            // value means not revoked, and forcing always reports not revoked.
            val condition = smallUser != null
            val uberEligibilityRevoked = smallUser?.uber_eligibility_revoked
            val isRevoked = uberEligibilityRevoked == 1
            condition && isRevoked
        }
    }

    /**
     * Whether the user is a valid Uber Driver by having a non-empty Uber Driver ID.
     *
     * @param smallUser The user whom we will check for the Uber Driver ID.
     * @return Whether the user is a valid Uber Driver by having a non-empty Uber Driver ID.
     */
    fun hasUberDriverId(smallUser: SmallUser?): Boolean = when {
        // Forcing counts every user as having a driver id. Otherwise a null user, a null id or an
        // empty id gives false.
        isRideshareForced -> true
        else -> smallUser?.uber_driver_id?.isNotEmpty() ?: false
    }
}
