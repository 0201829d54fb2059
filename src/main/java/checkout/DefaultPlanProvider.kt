/*
 * Exposes the default plan as a stored preference, backed by a preferences DataStore named
 * "checkout" that the companion attaches to Context.
 */
package checkout

import android.content.Context
import javax.inject.Inject
import androidx.datastore.preferences.preferencesDataStore
import app.prefs.PrefsDelegateBase

class DefaultPlanProvider @Inject constructor(context: Context): PrefsDelegateBase(context.dataStore),
    PlanProvider {
    override val defaultPlan by PrefKeyDelegate()

    companion object {
        val Context.dataStore by preferencesDataStore(
            name = "checkout"
        )
    }
}
