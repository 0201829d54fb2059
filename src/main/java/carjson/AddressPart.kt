/*
 * Lists the address parts in output order, each with its JSON map key.
 */
package carjson

enum class AddressPart(val key: String) {
    STREET("street"),
    LOCALITY("locality"),
    COUNTY_OR_REGION("county_or_region"),
    POSTAL_CODE("postal_code"),
    SUBDIVISION("subdivision"),
    COUNTRY("country")
}
