package checkout

import app.prefs.PrefsDataStore

/**
 * Holds the default plan as a string preference stored through DataStore.
 */
interface PlanProvider {
    val defaultPlan: PrefsDataStore<String>
}
