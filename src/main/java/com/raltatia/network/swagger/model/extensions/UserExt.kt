/*
 * Maps a User onto the legacy SmallUser, copying name, licence, contact and photo fields one by
 * one. Some targets get the same source twice: both photo URLs take photo, both birth-date fields
 * take the licence date, and the licence state code and location state both take the issuer
 * subdivision. A nested approvals scan sets drc_status, and the first matching identification
 * supplies the Facebook id.
 */
package com.raltatia.network.swagger.model.extensions

import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.api_getaround.model.User
import com.raltatia.api_old.getaround3.model.data.SmallUser

/**
 * Walks every program's criteria in each approval and returns "pending" at the first criterion
 * matching either exact, case-sensitive triple of criterion, status and id; null uses or no match
 * give null.
 */
private fun User.getDrcStatusIfPending(): String? {

    val uses = this.uses
    if (uses != null) {
        for (approval in uses) {
            for (program in approval.programs) {
                for (criterion in program.criteria) {
                    if ((
                            criterion.criterion == "GOVERNMENT_IDENTIFICATION" &&
                                criterion.status == "PROVISIONALLY_APPROVED" &&
                                criterion.id == "DRIVER_LICENSE_UNVERIFIED"
                            ) ||
                        (
                            criterion.criterion == "INSURANCE" &&
                                criterion.status == "PROVISIONALLY_APPROVED" &&
                                criterion.id == "VERIFYING_LICENSE_INFO"
                            )
                    ) {
                        return "pending"
                    }
                }
            }
        }
    }
    // if none is found, return null
    return null
}

private fun getFacebookUserID(onlineIdentifications: List<OnlineIdentification>): String? {
    // Uses a case-sensitive substring test, so a provider of "FACEBOOK_LOGIN" matches but
    // "facebook" does not; the first match wins.
    return onlineIdentifications.firstOrNull { it.provider?.contains("FACEBOOK") == true }?.external_id?.toString()
}

fun User.parseToSmallUser(): SmallUser {
    val user = SmallUser()
    user.cdn_photo_url = photo
    user.create_date = created_at
    user.date_of_birth = driver_license?.date_of_birth
    user.dob = driver_license?.date_of_birth
    user.email = email
    user.facebook_user_id = online_identifications?.let { getFacebookUserID(it) }
    user.first_name = name?.first
    user.full_name = name?.full
    // Maps true to 1 and false to 0; an unknown acceptance stays null.
    user.has_agreed_to_terms = tos_accepted?.let { if (it) 1 else 0 }
    user.last_name = name?.last
    user.license_country = driver_license?.issuer?.country
    user.license_expiry = driver_license?.expires_on
    user.license_first_name = driver_license?.name?.first
    user.license_last_name = driver_license?.name?.last
    user.license_middle_name = driver_license?.name?.middle
    user.license_number = driver_license?.number
    user.license_state_code = driver_license?.issuer?.subdivision
    user.location_state = driver_license?.issuer?.subdivision
    user.middle_name = name?.middle
    user.phone_number = phone_number
    user.photo_url = photo
    user.user_id = id
    user.drc_status = getDrcStatusIfPending()
    return user
}
