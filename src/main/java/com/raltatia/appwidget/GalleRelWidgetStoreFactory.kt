/*
 * Wraps the given SharedPreferences in a new PreferencesStore each time createStore is called.
 */
package com.raltatia.appwidget

import android.content.SharedPreferences
import app.parking.PreferencesStore

class GalleRelWidgetStoreFactory {
    fun createStore(pref: SharedPreferences) = PreferencesStore(pref)

    companion object
}
