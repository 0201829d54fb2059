/*
 * Forwards events, screen changes, the user id and user properties to Firebase Analytics, writing
 * a debug log line before each call. It obtains one Firebase Analytics instance when constructed
 * and keeps no other state.
 */
package com.raltatia.core.analytics

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.Firebase
import logging.AppLogger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Wrapper for [FirebaseAnalytics].
 */
@Singleton
class FirebaseTracker @Inject constructor() {
    private val firebaseAnalytics = Firebase.analytics

    /**
     * Log an event to Firebase.
     */
    fun logEvent(eventName: String, bundle: Bundle) {
        AppLogger.debug("logEvent($eventName, $bundle)")
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Log a screen transition to Firebase.
     */
    fun setCurrentScreen(activity: Activity, screenName: String) {
        AppLogger.debug("setCurrentScreen($screenName)")
        // Passing null as the third argument names no screen class, leaving the choice to
        // Firebase's default.
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
    }

    /**
     * Sets the current user's ID.
     */
    fun setUserId(userId: String?) {
        AppLogger.debug("setUserId($userId)")
        // Accepts null, which Firebase treats as clearing the current user id.
        firebaseAnalytics.setUserId(userId)
    }

    /**
     * Set a custom user property.
     */
    fun setUserProperty(name: String, value: String?) {
        AppLogger.debug("setUserProperty($name, $value)")
        firebaseAnalytics.setUserProperty(name, value)
    }
}
