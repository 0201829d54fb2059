/*
 * Answers questions about a user's account from three sources: the status string compared with
 * User.Status descriptions, status_reasons flags, and roles. Program approvals are found by
 * walking uses, then programs, then criteria. Missing lists produce false, null or an empty list
 * instead of failing.
 */
package com.raltatia.api_getaround.model.extensions

import com.raltatia.api_getaround.model.ProgramApproval
import com.raltatia.api_getaround.model.ProgramApprovalCriterion
import com.raltatia.api_getaround.model.User

/**
 * The use is matched ignoring case, and only the first matching use is read. Criteria from all of
 * its programs are flattened into one list.
 */
fun User.findCriteriaForUse(use: String?): List<ProgramApprovalCriterion> {
    return uses?.find { it.use.equals(use, ignoreCase = true) }
        ?.let { list ->
            list.programs?.flatMap { it.criteria }
        } ?: emptyList()
}

fun User.findCriterion(
    use: String?,
    criterion: User.Criterion
): ProgramApprovalCriterion? {
    return findCriteriaForUse(use).find {
        it.criterion == criterion.name
    }
}

fun User.findProgramInUse(
    use: String,
    program: String
): ProgramApproval? {
    // Unlike findCriteriaForUse, this matches the use name case-sensitively.
    return uses?.find {
        it.use == use
    }?.programs?.find {
        it.program == program
    }
}

fun User.isMergeRequired(): Boolean {
    return status == User.Status.ACTION_REQUIRED.description && status_reasons?.contains("MERGE_REQUIRED") == true
}

fun User.isNotAllowed(): Boolean {
    return status == User.Status.SUSPENDED.description || status == User.Status.DELETED.description
}

fun User.isOwner(): Boolean {
    return roles?.find {
        it.value == "OWNER"
    } != null
}

fun User.isPhoneVerificationRequired(): Boolean {
    return status_reasons?.contains("PHONE_VERIFICATION_REQUIRED") == true
}

fun User.isRestricted(): Boolean {
    return status == User.Status.RESTRICTED.description
}

/**
 * Approved and provisionally approved both count. Any other status, or a missing use or program,
 * gives false.
 */
fun User.isRideshareUser(): Boolean {
    return findProgramInUse(
        use = "RIDESHARE",
        program = "DRIVE_WITH_UBER"
    )?.status?.let {
        it == "APPROVED" ||
            it == "PROVISIONALLY_APPROVED"
    }
        ?: false
}

fun User.isSignUpRequired(): Boolean {
    return status == User.Status.PROTO.description
}

/**
 * Restricted users count as signed in, so isRestricted and isSignedIn can both be true at once.
 */
fun User.isSignedIn(): Boolean {
    return status == User.Status.ACTIVE.description || status == User.Status.RESTRICTED.description
}
