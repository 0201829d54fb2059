package com.raltatia.activity.search.security

import com.raltatia.api_old.getaround3.model.data.SmallUser

/**
 * User was retrieved.
 *
 * @property firstTimeRenter A user who has not yet completed a trip.
 */
class UserSuccessResult(val user: SmallUser) : UserResult() {
    /**
     * The user has not completed any rentals.
     */
    val firstTimeRenter: Boolean get() = user.number_of_rentals.toInt() < 1
}
