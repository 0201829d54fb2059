/*
 * Maps an owner-facing car status value to the string resource that displays it.
 */
@file:JvmName("CarStatusExtKt")

package com.raltatia.network.swagger.model.extensions

import androidx.annotation.StringRes
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarStatus

/**
 * Convert CarStatus to string resources
 */
val CarStatus.ownerStringRes: Int
    /**
     * LIMITED and RESCUING share the deactivated label. Any value not listed falls back to the
     * unknown-status string.
     */
    @StringRes get() = when (value) {
        "SCHEDULING" -> R.string.owner_car_status_scheduling
        "ONBOARDING" -> R.string.owner_car_status_onboarding
        "ACTIVE" -> R.string.owner_car_status_active
        "LIMITED", "RESCUING" -> R.string.owner_car_status_deactivated
        "OFFBOARDING" -> R.string.owner_car_status_offboarding
        "LAUNCHING" -> R.string.owner_car_status_launching
        "LOST" -> R.string.owner_car_status_lost
        "LEAD" -> R.string.owner_car_status_lead
        "DELISTED" -> R.string.owner_car_status_delisted
        else -> R.string.owner_car_status_unknown
    }
