/*
 * Null-tolerant predicates that classify a criterion by matching its id, not its criterion field,
 * and its status against the companion constants; each returns false for a null receiver.
 */
package com.raltatia.api_getaround.model

/**
 * With a null receiver both safe calls yield null, which never equals a constant, so the result is
 * false without an explicit null check.
 */
fun ProgramApprovalCriterion?.isIneligibleForInsurance() =
    this?.id == ProgramApprovalCriterion.INELIGIBLE_FOR_INSURANCE &&
        this?.status == ProgramApprovalCriterion.NOT_APPROVED

fun ProgramApprovalCriterion?.userHasAnAddress() =
    this?.id == ProgramApprovalCriterion.HAS_HOME_ADDRESS_PICKED &&
        this?.status == ProgramApprovalCriterion.APPROVED

fun ProgramApprovalCriterion?.userMustUpdateAddress(): Boolean {
    this ?: return false

    val criterionIdMatches = (this.id == ProgramApprovalCriterion.HAS_NO_HOME_ADDRESS)
    if (!criterionIdMatches) return false

    val statusMatches = (this.status == ProgramApprovalCriterion.USER_ACTION_REQUIRED)
    if (!statusMatches) return false

    // firstOrNull yields the matching string or null, and since the constant is non-empty, the
    // isNullOrEmpty test below is false only when the action is present in the list.
    val userMustUpdateAddressAction = user_actions_required.firstOrNull {
        it == ProgramApprovalCriterion.USER_MUST_UPDATE_ADDRESS
    }

    return !userMustUpdateAddressAction.isNullOrEmpty()
}
