/*
 * Converts Google Places address components into an AutoCompleteSelectedAddress, choosing
 * fallbacks wherever a component is missing.
 */
package places

import checkout.AutoCompleteSelectedAddress
import checkout.country
import checkout.firstAdministrativeArea
import checkout.locality
import checkout.premise
import checkout.route
import checkout.state
import checkout.streetNumber
import checkout.sublocalities
import checkout.zipCode
import com.google.android.libraries.places.api.model.AddressComponents

object AddressParser {
    fun AddressComponents.toAddress(): AutoCompleteSelectedAddress {
        // A null list becomes empty, so every lookup below yields null instead of throwing. The
        // getOrNull call is safe on an empty list.
        val components = asList() ?: emptyList()
        // Without a street number, fall back to the premise, then to the first component.
        val streetNumber = components.streetNumber
            ?: components.premise
            ?: components.getOrNull(0)
        // Without a route, the sublocality names are joined with the default ", " separator. If
        // there are none, the street is an empty string.
        val street = components.route?.name ?: components.sublocalities()
            .joinToString(
                transform = { it.name }
            )
        
        // When no locality exists, the first administrative area supplies the city name.
        val locality = components.locality ?: components.firstAdministrativeArea

        val streetAddress1 =
            "${streetNumber?.name} $street"
        // The apartment or suite field is always empty, because components carry no such part
        // here.
        val streetAddress2 = ""
        val city = locality?.name
        // The state is only filled in when a locality is present.
        val state = if (components.locality != null) components.state?.shortName else ""
        val zipCode = components.zipCode?.name
        val country = components.country?.shortName

        return AutoCompleteSelectedAddress(
            streetAddress = streetAddress1,
            aptSuite = streetAddress2,
            city = city,
            state = state,
            zipCode = zipCode,
            country = country,
        )
    }
}
