/*
 * Maps each inspection kind to the string the server uses; several constant names differ from
 * their serverValue.
 */
package com.raltatia.api_getaround.model

enum class InspectionServerType(val serverValue: String) {
    WALKAROUND("WALK_AROUND_PHOTO"),
    INTERIOR_PHOTO("INTERIOR_PHOTO"),
    FUEL("FUEL"),
    DAMAGE("DAMAGE"),
    SAFETY("SAFETY"),
    KEY_RETURN("KEY"),
    LEGACY_WALKAROUND("WALK_AROUND"),
    INTERIOR_ISSUES("INTERIOR_ISSUE")
}
