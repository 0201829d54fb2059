/*
 * Holds the fixed web addresses that the fuel summary links to, one per constant, each kept as a
 * plain string in uriString.
 */
package fuel.summary

enum class FuelPolicyUri(val uriString: String) {
    GETAROUND_FUEL_POLICY_URI("https://legacy.www.carsharing.example/terms/fees"),
    UBER_FUEL_POLICY_URI("https://help.carsharing.example/hc/en-us/articles/360001268827-Drive-with-Uber-Fuel-Policy-FAQ"),
    REIMBURSEMENT_URI("https://help.carsharing.example/hc/en-us/requests/new"),
    REPORT_ERROR_URI("https://help.carsharing.example/hc/en-us/requests/new?ticket_form_id=360000147768")
}
