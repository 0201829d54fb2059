/*
 * Plain holder for the optional properties of a driver license entry event, all nullable.
 */
package com.raltatia.ui.account.license.entry

data class LicenseAnalyticsData(
    val user_id: String?,
    val linked_flow: String?,
    val driver_license_id: String?,
    val license_subdivision: String?,
    val license_country: String?,
    val scanned: Boolean?
)
