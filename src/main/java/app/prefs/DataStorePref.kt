/*
 * Binds one typed Preferences key to a DataStore, writing and removing it through transactional
 * edit calls and exposing its stored value as a Flow.
 */
package app.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DataStorePref<T>(
    private val dataStore: DataStore<Preferences>,
    val key: Preferences.Key<T>
) : PrefValue<T> {
    override suspend fun setValue(newValue: T) {
        dataStore.edit {
            it[key] = newValue
        }
    }

    override suspend fun clear() {
        dataStore.edit {
            it.remove(key)
        }
    }

    override val value: Flow<T?>
        get() = dataStore.data.map {
            // Emits null while the key is absent, including after clear, and emits again on each
            // change to the store.
            it[key]
        }
}
