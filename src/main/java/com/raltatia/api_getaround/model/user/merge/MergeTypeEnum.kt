/*
 * Lists the three ways of choosing merge targets: specific users, driver license or email.
 */
package com.raltatia.api_getaround.model.user.merge

enum class MergeTypeEnum {
    SPECIFIC_USERS,
    DRIVER_LICENSE,
    EMAIL,
}
