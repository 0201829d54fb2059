/*
 * Carries the trip times, formatted total, optional security deposit and any warnings for the
 * finish step.
 */
package checkout.ui

import com.raltatia.api_getaround.model.response.Warning
import com.raltatia.feature.checkout.ui.current.components.caravailability.Times

data class FinishEvent(
    val times: Times,
    val total: String,
    val securityDeposit: String?,
    val warnings: List<Warning>?
)
