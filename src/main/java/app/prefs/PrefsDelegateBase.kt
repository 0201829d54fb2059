/*
 * Lets subclasses declare string preferences as delegated properties on the shared DataStore,
 * keyed by the given key name or else the property's own name.
 */
package app.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class PrefsDelegateBase(
    val dataStore: DataStore<Preferences>
) {
    /**
     * Being an inner class, each delegate reads the enclosing instance's dataStore.
     */
    inner class PrefKeyDelegate(private val keyName: String? = null): ReadOnlyProperty<PrefsDelegateBase, DataStorePref<String>> {
        override fun getValue(
            thisRef: PrefsDelegateBase,
            property: KProperty<*>
        ): DataStorePref<String> = DataStorePref(dataStore, stringPreferencesKey(keyName ?: property.name))
    }
}
