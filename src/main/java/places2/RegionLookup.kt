package places2

import android.content.res.Resources
import android.text.TextUtils
import com.raltatia.android.R
import java.util.HashMap

/**
 * Per-instance lookup. Country and state data come from string-array resources, and names pair
 * with codes by index.
 */
class RegionLookup(private val res: Resources) {

    data class Place(
        val name: String,
        val code: String,
    )

    //
    // Cache
    //
    private val statesCache = HashMap<String, Array<Place>>()

    // List of countries and country codes.
    private val countries = res.getStringArray(R.array.license_countries)
    /**
     * countryCodes[i] is the code for countries[i], so both resource arrays must stay in the same
     * order.
     */
    private val countryCodes = res.getStringArray(R.array.license_country_codes)


    private fun loadStates(
        res: Resources,
        countryCode: String,
        statesId: Int,
        stateCodesId: Int
    ): Array<Place> {
        // Load the state names and codes.
        val stateNames = res.getStringArray(statesId)
        val stateCodes = res.getStringArray(stateCodesId)

        // Create an array of Place objects.
        val places = Array(stateNames.size) { i ->
            Place(stateNames[i], stateCodes[i])
        }

        // Cache the array.
        statesCache[countryCode] = places

        // Return the array of Place objects.
        return places
    }

    /**
     * Given a country name such as "United States" or "Canada", return the country code.  If the
     * name cannot be found, `null` is returned.
     */
    fun findCountryCode(countryName: String): String? {
        // If the country name is valid, try and locate it.
        if (!TextUtils.isEmpty(countryName) && countries.size == countryCodes.size) {
            // Search through the country names to find one that matches.
            for (i in countries.indices) {
                if (countries[i] == countryName) {
                    return countryCodes[i]
                }
            }
        }

        // Reached for an empty name, a name with no exact, case-sensitive match, or name and code
        // arrays of different lengths.
        return null
    }

    /**
     * Return an array of supported state or province regions.  If states are not supported,
     * return an empty array.  Loaded arrays are cached for future calls.
     */
    fun getStates(countryCode: String): Array<Place> {
        // Only "US" and "CA" are ever cached. Every other code gets a fresh empty array on each
        // call.
        var states = statesCache[countryCode]
        if (states != null) {
            return states
        }

        // The states cache does not contain data.  This is either the first time we are requesting data, or
        // we have a country code that does not support states.

        if (countryCode == "US") {
            // Load the United States states.
            states = loadStates(res, countryCode, R.array.us_states, R.array.us_state_codes)
        } else if (countryCode == "CA") {
            // Load Canadian provinces.
            states = loadStates(res, countryCode, R.array.ca_states, R.array.ca_state_codes)
        } else {
            // An empty array means that regions are not supported.
            states = emptyArray()
        }

        return states
    }
}
