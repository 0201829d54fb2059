/*
 * Contract for reading the default plan as a string preference value.
 */
package checkout

import app.prefs.PrefValue

interface PlanProvider {
    val defaultPlan: PrefValue<String>
}
