/*
 * Car status values, each pairing a string with a label key string.
 */
package com.raltatia.feature.owner.car.list.model

/**
 * In every constant, value equals the constant's own name, so a lookup by value and valueOf give
 * the same result.
 */
enum class GalleRelStatus (val value: String, val label: String) {
    LEAD("LEAD", "CAR_STATUS_LEAD_LABEL"),
    SCHEDULING("SCHEDULING", "CAR_STATUS_SCHEDULING_LABEL"),
    ONBOARDING("ONBOARDING", "CAR_STATUS_ONBOARDING_LABEL"),
    LAUNCHING("LAUNCHING", "CAR_STATUS_LAUNCHING_LABEL"),
    ACTIVE("ACTIVE", "CAR_STATUS_ACTIVE_LABEL"),
    LIMITED("LIMITED", "CAR_STATUS_LIMITED_LABEL"),
    RESCUING("RESCUING", "CAR_STATUS_RESCUING_LABEL"),
    OFFBOARDING("OFFBOARDING", "CAR_STATUS_OFFBOARDING_LABEL"),
    DELISTED("DELISTED", "CAR_STATUS_DELISTED_LABEL"),
    LOST("LOST", "CAR_STATUS_LOST_LABEL")
}
