/*
 * Three damage reduction levels, each holding its string code in type.
 */
package com.raltatia.api_getaround.model.request

enum class DamageReductionType(val type: String) {
    DAMAGE_STANDARD_REDUCTION("STANDARD"),
    DAMAGE_PREMIUM_REDUCTION("PREMIUM"),
    DAMAGE_MAXIMUM_REDUCTION("MAXIMUM")
}
