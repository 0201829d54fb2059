/*
 * Defines suspending write and clear operations plus a nullable Flow for one stored preference.
 */
package app.prefs

import kotlinx.coroutines.flow.Flow

interface PrefValue<T> {
    suspend fun setValue(newValue: T)
    suspend fun clear()
    val value: Flow<T?>
}
