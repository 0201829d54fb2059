/*
 * Lists the merge statuses and says which status strings count as merged.
 */
package com.raltatia.api_getaround.model.user.merge

enum class MergeStatusEnum {
    COLLECTIONS_MERGED,
    USERS_MERGED,
    MERGE_INTENDED,
    EMAIL_SENT,
    FAILED,
    COLLECTIONS_MERGE_FAILED,
    EXPIRED,
    MERGE_NOT_INTENDED,
    PENDING,
    NEW_MERGE_REQUIRED;

    companion object {
        /**
         * Upper-cases the string before valueOf, so "users_merged" matches; a name that is not a
         * constant throws IllegalArgumentException instead of returning false.
         */
        fun isStatusMerged(value: String): Boolean {
            return listOf(USERS_MERGED, COLLECTIONS_MERGED, MERGE_NOT_INTENDED).contains(
                MergeStatusEnum.valueOf(value.uppercase()),
            )
        }
    }
}
