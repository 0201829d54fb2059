/*
 * Maps ISO country codes to a support level using a fixed table of two-letter codes, where a few
 * entries also list subdivision codes that earn a higher level. Callers pass a two-letter country
 * and an optional subdivision to getSupportLevel, which reads the shared table in the companion
 * object. The ISO-2/ISO-3 converters sit beside it for callers holding three-letter codes, and
 * they use the JDK's Locale data rather than the table.
 */
package geo

import java.util.Locale

internal class Countries {

    /**
     * Ordered from strongest to none; getSupportLevel yields MVR_SUPPORTED only for a listed
     * subdivision of an mvrSupported country.
     */
    enum class CountrySupport {
        SUPPORTED,
        MVR_SUPPORTED,
        NONE,
    }

    /**
     * Subdivisions only matter when mvrSupported is true; for every other entry they stay empty.
     */
    internal data class Country(
        val code: String,
        val mvrSupported: Boolean = false,
        val subdivisions: Array<String> = arrayOf(),
    )

    companion object {

        /**
         * Keys are uppercase two-letter codes matching each entry's code, and lookups are
         * case-sensitive, so "us" finds nothing. The map is mutable and shared, so any change to
         * it alters every later lookup.
         */
        val countries: HashMap<String, Country> =
            hashMapOf(
                "AE" to Country(code = "AE"),
                "AR" to Country(code = "AR"),
                "AT" to Country(code = "AT"),
                "AU" to Country(code = "AU"),
                "BB" to Country(code = "BB"),
                "BD" to Country(code = "BD"),
                "BE" to Country(code = "BE"),
                "BG" to Country(code = "BG"),
                "BH" to Country(code = "BH"),
                "BN" to Country(code = "BN"),
                "BR" to Country(code = "BR"),
                "BW" to Country(code = "BW"),
                "BY" to Country(code = "BY"),
                "CA" to Country(code = "CA", mvrSupported=true, arrayOf("BC", "ON")),
                "CH" to Country(code = "CH"),
                "CL" to Country(code = "CL"),
                "CM" to Country(code = "CM"),
                "CN" to Country(code = "CN"),
                "CO" to Country(code = "CO"),
                "CR" to Country(code = "CR"),
                "CZ" to Country(code = "CZ"),
                "DE" to Country(code = "DE"),
                "DK" to Country(code = "DK"),
                "EC" to Country(code = "EC"),
                "EE" to Country(code = "EE"),
                "ES" to Country(code = "ES"),
                "FI" to Country(code = "FI"),
                "FR" to Country(code = "FR"),
                "GB" to Country(code = "GB"),
                "GE" to Country(code = "GE"),
                "GH" to Country(code = "GH"),
                "GR" to Country(code = "GR"),
                "GT" to Country(code = "GT"),
                "HN" to Country(code = "HN"),
                "HR" to Country(code = "HR"),
                "HT" to Country(code = "HT"),
                "HU" to Country(code = "HU"),
                "IE" to Country(code = "IE"),
                "IL" to Country(code = "IL"),
                "IM" to Country(code = "IM"),
                "IN" to Country(code = "IN"),
                "IS" to Country(code = "IS"),
                "IT" to Country(code = "IT"),
                "JM" to Country(code = "JM"),
                "JP" to Country(code = "JP"),
                "KR" to Country(code = "KR"),
                "KW" to Country(code = "KW"),
                "LI" to Country(code = "LI"),
                "LK" to Country(code = "LK"),
                "LT" to Country(code = "LT"),
                "LV" to Country(code = "LV"),
                "MD" to Country(code = "MD"),
                "ME" to Country(code = "ME"),
                "MK" to Country(code = "MK"),
                "MN" to Country(code = "MN"),
                "MT" to Country(code = "MT"),
                "MX" to Country(code = "MX"),
                "MY" to Country(code = "MY"),
                "NG" to Country(code = "NG"),
                "NL" to Country(code = "NL"),
                "NO" to Country(code = "NO"),
                "NZ" to Country(code = "NZ"),
                "OM" to Country(code = "OM"),
                "PE" to Country(code = "PE"),
                "PH" to Country(code = "PH"),
                "PL" to Country(code = "PL"),
                "PR" to Country(code = "PR"),
                "PT" to Country(code = "PT"),
                "PY" to Country(code = "PY"),
                "QA" to Country(code = "QA"),
                "RO" to Country(code = "RO"),
                "RS" to Country(code = "RS"),
                "RU" to Country(code = "RU"),
                "SA" to Country(code = "SA"),
                "SE" to Country(code = "SE"),
                "SG" to Country(code = "SG"),
                "SI" to Country(code = "SI"),
                "SK" to Country(code = "SK"),
                "SV" to Country(code = "SV"),
                "TN" to Country(code = "TN"),
                "UA" to Country(code = "UA"),
                "UG" to Country(code = "UG"),
                "US" to Country(code = "US", mvrSupported=true, arrayOf(
                    "AL", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MT",
                    "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "MD", "MA", "MI", "MN", "MS", "MO", "PA", "RI", "SC", "SD",
                    "TN", "TX", "UT", "VT", "VA", "WA", "WV", "WI", "WY"
                )),
                "UY" to Country(code = "UY"),
                "VE" to Country(code = "VE"),
                "VI" to Country(code = "VI"),
                "ZA" to Country(code = "ZA"),
            )

        /**
         * Scans every ISO-2 code the JDK knows and returns the first whose three-letter form
         * equals the input, or null if none does. The comparison is exact, so a lowercase input
         * never matches.
         */
        fun iso3ToIso2(iso3Code: String): String? {
            Locale.getISOCountries().forEach { iso2Code ->
                val locale = Locale("", iso2Code)
                if (locale.isO3Country == iso3Code) return iso2Code
            }
            return null
        }

        /**
         * Reads the three-letter code straight from Locale, which throws MissingResourceException
         * when no such code is available for the given country.
         */
        fun iso2ToIso3(iso2Code: String) = Locale("", iso2Code).isO3Country

        /**
         * An unknown or null country gives NONE. A known country gives MVR_SUPPORTED only when it
         * is flagged and the subdivision is in its list, and SUPPORTED otherwise. For example
         * ("US", "TX") is MVR_SUPPORTED, ("CA", "QC") and ("US", null) are SUPPORTED, and ("XX",
         * "TX") is NONE.
         */
        fun getSupportLevel(countryCode: String?, subdivisionCode: String?): CountrySupport {
            if (null == countryCode) return CountrySupport.NONE
            val country = countries[countryCode] ?: return CountrySupport.NONE
            // A null subdivision is never in the array, so it falls through to SUPPORTED.
            if (country.mvrSupported && subdivisionCode in country.subdivisions) return CountrySupport.MVR_SUPPORTED
            return CountrySupport.SUPPORTED
        }
    }
}
