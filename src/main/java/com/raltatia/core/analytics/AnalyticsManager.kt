/*
 * Routes app analytics to Segment through SegmentAnalyticsTracker and to Firebase through
 * FirebaseTracker. Typed events and screens go through recordEvent and recordScreen, which fill in
 * category, object, action, screen and session properties and drop the whole call if any property
 * is rejected. Free-form Trackables go through track, which adds the stored session id and the
 * user id before dispatching. recordScreen sets currentScreen, which later events report, so a
 * screen should be recorded before the events that happen on it. setUser and setUserId push
 * identity and traits, and both consult LaunchDarkly flags.
 */
package com.raltatia.core.analytics

import android.content.SharedPreferences
import androidx.core.os.bundleOf
import com.raltatia.api_old.getaround3.model.data.SmallUser
import app.crashreport.CrashReporter
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import java.util.UUID
import logging.AppLogger
import app.network2.UserSession
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Interface to the analytics trackers. End-users of this class need only pass in the thing
 * they want to track, and this class should handle the boilerplate properties that go with it,
 * like user ID and session ID.
 */
@Singleton
class AnalyticsManager @Inject constructor(
    private val segmentWrapper: SegmentAnalyticsTracker,
    private val launchDarklyManager: LaunchDarklyManager,
    private val firebaseAnalyticsWrapper: FirebaseTracker,
    private val preferences: SharedPreferences,
    private val userProvider: UserSession,
) : AnalyticsTracker {

    private var currentUser: SmallUser? = null
    /**
     * Holds the traits last computed by setUser, which compares new traits against them to skip
     * identifyUser when nothing changed.
     */
    private var userTraits: UserProperties? = null
    var currentScreen: AnalyticsScreen? = null
        private set

    private fun addCommonProperties(
        event: AnalyticsEvent,
        properties: MutableMap<AnalyticsProperty, String>
    ) {
        properties[AnalyticsProperty.CATEGORY] = event.category.categoryName
        properties[AnalyticsProperty.OBJECT_NAME] = event.objectName
        properties[AnalyticsProperty.OBJECT_TYPE] = event.objectType.value
        properties[AnalyticsProperty.ACTION] = event.action.value
        // Falls back to "none" until a screen has been recorded.
        properties[AnalyticsProperty.CURRENT_SCREEN] = currentScreen?.screenName ?: "none"

        // The session id is read from SharedPreferences on every event; a missing or blank value
        // leaves SESSION_ID_60M unset.
        val sessionId = preferences.getString("GA_SESSION_ID_60M", null)

        sessionId?.let { id ->
            if (id.isNotBlank()) {
                properties[AnalyticsProperty.SESSION_ID_60M] = id
            }
        }

        userProvider.userId?.let {
            properties[AnalyticsProperty.USER_ID] = it
        }
    }

    private fun addScreenProperties(
        screen: AnalyticsScreen,
        properties: MutableMap<AnalyticsProperty, String>
    ) {
        properties[AnalyticsProperty.CATEGORY] = screen.category.categoryName
        properties[AnalyticsProperty.OBJECT_NAME] = screen.objectName
    }

    override fun trackAsScreen(trackable: Trackable) {
        segmentWrapper.trackAsScreen(trackable)
    }

    override fun trackAsEvent(trackable: Trackable) {
        segmentWrapper.trackAsEvent(trackable)
    }

    fun getAnonymousId() =
        segmentWrapper.getAnonymousId()

    fun trackEvent(eventName: String, vararg params: Pair<String, Any?>) {
        try {
            // Pairs with null values are dropped before bundleOf. Any exception is reported to
            // CrashReporter and does not propagate to the caller.
            val paramsToTrack = params
                .filter { it.second != null }
                .toTypedArray()
            firebaseAnalyticsWrapper.logEvent(
                eventName,
                bundleOf(*paramsToTrack)
            )
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    fun setUser(value: SmallUser?) {
        this.currentUser = value

        // oldTraits is captured before it is replaced, so identifyUser runs only when the
        // MARKETING_USER_TRAITS flag is on and the traits differ. Nothing is sent when the new
        // traits are null.
        val oldTraits = this.userTraits
        userTraits = UserProperties.fromSmallUser(value)
            ?.apply {
                allFeatureFlagsDetails = launchDarklyManager.getAllFlagValues()
            }
        userTraits?.apply {
            lastSessionAt = launchDarklyManager.lastSessionAt
        }
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.MARKETING_USER_TRAITS) &&
            (oldTraits == null || oldTraits != this.userTraits)
        ) {
            this.userTraits?.let {
                segmentWrapper.identifyUser(it)
            }
        }
    }

    fun track(trackable: Trackable) {
        AppLogger.debug("Recording event $trackable")
        // With no stored session id, the trackable is sent unchanged and without the user id.
        // Otherwise a non-blank id is parsed as a UUID, and UUID.fromString throws
        // IllegalArgumentException if the stored text is not in UUID form.
        preferences.getString("GA_SESSION_ID_60M", null)?.let { sessionId ->
            val newProperties = trackable.properties.toMutableMap().apply {
                if (sessionId.isNotBlank()) {
                    put(
                        AnalyticsProperty.SESSION_ID_60M.propertyName,
                        UUID.fromString(sessionId)
                    )
                }
                userProvider.userId?.let {
                    put(AnalyticsProperty.USER_ID.propertyName, it)
                }
            }
            sendTrackable(Trackable.Default(trackable.name, newProperties))
        } ?: sendTrackable(trackable)
    }

    fun recordEvent(
        event: AnalyticsEvent,
        properties: MutableMap<AnalyticsProperty, String> = mutableMapOf()
    ) {
        addCommonProperties(event, properties)

        // These checks run after the common properties are added, so those are validated too; one
        // disallowed pair cancels the whole event.
        for ((propertyKey, propertyValue) in properties) {
            if (!event.isPropertyAllowed(propertyKey, propertyValue)) {
                AppLogger.warn("Not recording event $event because it does not allow property $propertyKey=$propertyValue")
                return
            }
        }
        AppLogger.debug("Recording event $event with properties $properties")
        segmentWrapper.trackTypedEvent(event, properties)
    }

    fun trackSegment(trackable: Trackable) {
        segmentWrapper.trackAsEvent(trackable)
    }

    /**
     * Dispatch goes through AnalyticsTracker.TrackableDispatcher, with this manager passed in as
     * the tracker.
     */
    private fun sendTrackable(trackable: Trackable) {
        AnalyticsTracker.TrackableDispatcher.trackEvent(this, trackable)
    }

    fun recordScreen(
        screen: AnalyticsScreen,
        properties: MutableMap<AnalyticsProperty, String> = mutableMapOf()
    ) {
        // currentScreen is set before validation, so even a screen that is rejected becomes the
        // CURRENT_SCREEN of later events.
        currentScreen = screen
        addScreenProperties(screen, properties)

        for ((propertyKey, propertyValue) in properties) {
            if (!screen.isPropertyAllowed(propertyKey, propertyValue)) {
                AppLogger.warn(
                    "Not recording screen $screen because it does not allow property $propertyKey=$propertyValue"
                )
                return
            }
        }
        AppLogger.debug("Recording screen $screen with properties $properties")
        CrashReporter.logMessage("Screen: ${screen.screenName}")
        segmentWrapper.trackTypedScreen(screen, properties)
    }

    /**
     * A null id resets the Segment identity. Firebase receives the id as given, plus an
     * rpm_checkout property that holds the NEW_EXPERIENCE_CHECKOUT flag as "true" or "false".
     */
    fun setUserId(userId: String?) {
        userId?.let {
            AppLogger.debug("Recording user $it")
            segmentWrapper.identify(it)
        } ?: run {
            AppLogger.debug("Resetting user")
            segmentWrapper.reset()
        }

        firebaseAnalyticsWrapper.setUserId(userId)
        firebaseAnalyticsWrapper.setUserProperty(
            "rpm_checkout",
            launchDarklyManager.isFlagEnabled(FeatureFlag.NEW_EXPERIENCE_CHECKOUT).toString()
        )
    }

    var sessionUuid: UUID? = null

    companion object
}
