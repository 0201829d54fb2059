/*
 * Builds a property map from a car lead request and the server's create response, then sends it as
 * one "Car Lead Submitted" event through the injected analytics manager. It should run only after
 * the lead has been created, since lead_id comes from the response.
 */
package com.raltatia.activity.owner

import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateRequest
import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateResponse
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject

class CarLeadAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val launchDarklyManager: LaunchDarklyManager,
) {
    companion object

    fun trackCarLeadSubmitted(
        request: CarsLeadCreateRequest,
        response: CarsLeadCreateResponse
    ) {
        // Request fields and the response's lead_id are merged with a fixed lead_system value.
        // model_year goes through toInt(), so it is sent as an Int, and rebooked_from_order_id
        // carries request.source_other.
        val properties: MutableMap<String, Any> = mutableMapOf(
            "model_year" to request.year.toInt(),
            "first_name" to request.first_name,
            "last_name" to request.last_name,
            "email" to request.email,
            "phone_number" to request.phone,
            "form_source" to request.source,
            "rebooked_from_order_id" to request.source_other,
            "address_postal_code" to request.car_address.zipcode,
            "address_country" to request.car_address.country,
            "lead_system" to "CLOSEIO",
            "lead_id" to response.lead_id,
        )

        analyticsManager.track(
            Trackable.Default(
                "Car Lead Submitted",
                properties
            )
        )
    }
}
