/*
 * Sends screen views, events and user identities to Segment, fetching the instance with
 * Analytics.with(context) on every call and holding no other state. Each call turns app-level
 * values into Segment Properties or Traits: Trackable properties are copied key by key, and typed
 * maps are keyed by each AnalyticsProperty's propertyName. identifyUser turns a UserProperties
 * into traits with an address, profile fields and nested feature-flag experiments. identify sends
 * only an id, plus experiments when flags are given.
 */
package com.raltatia.core.analytics

import android.content.Context
import app.crashreport.CrashReporter
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.segment.analytics.ValueMap
import logging.AppLogger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SegmentAnalyticsTracker @Inject constructor(private val context: Context) : AnalyticsTracker {

    /**
     * Runs the setter only for non-null data, so a missing optional value adds no key at all.
     */
    private fun <T : Any> setIfPresent(data: T?, setter: (t: T) -> Unit) {
        data?.let(setter)
    }

    /**
     * Only non-null location fields go in, but when all four are null an empty address is still
     * returned and attached by identifyUser.
     */
    private fun buildAddress(user: UserProperties): Traits.Address {
        val address = Traits.Address()
        setIfPresent(user.city) { address.putCity(it) }
        setIfPresent(user.state) { address.putState(it) }
        setIfPresent(user.postalCode) { address.putPostalCode(it) }
        setIfPresent(user.country) { address.putCountry(it) }
        return address
    }

    override fun trackAsScreen(trackable: Trackable) {
        val properties = Properties()

        for (entry in trackable.properties) {
            properties[entry.key] = entry.value
        }

        Analytics.with(context).screen(trackable.name, properties)
    }

    /**
     * Unlike trackAsScreen, this also logs the trackable and records its name with CrashReporter
     * after sending.
     */
    override fun trackAsEvent(trackable: Trackable) {
        AppLogger.log("trackAsEvent ${trackable}")

        val properties = Properties()

        for (entry in trackable.properties) {
            properties[entry.key] = entry.value
        }

        Analytics.with(context).track(trackable.name, properties)
        CrashReporter.logMessage(trackable.name)
    }

    fun getAnonymousId(): String? {
        return Analytics.with(context).analyticsContext.traits().anonymousId()
    }

    fun reset() {
        Analytics.with(context).reset()
    }

    /**
     * If two AnalyticsProperty keys share one propertyName, the entry iterated later overwrites
     * the earlier one.
     */
    fun trackTypedEvent(event: AnalyticsEvent, properties: Map<AnalyticsProperty, String>) {
        val props = Properties()
        properties.forEach { entry ->
            props[entry.key.propertyName] = entry.value
        }

        Analytics.with(context).track(event.eventName, props)
    }

    fun trackTypedScreen(screen: AnalyticsScreen, properties: Map<AnalyticsProperty, String>) {
        val props = Properties()
        properties.forEach { entry ->
            props[entry.key.propertyName] = entry.value
        }
        Analytics.with(context).screen(screen.screenName, props)
    }

    fun identifyUser(userProperties: UserProperties) {
        val traits = Traits()

        // id, first_name, last_name and email are put without the null check that guards the
        // fields set through setIfPresent.
        traits.put("id", userProperties.id)
        traits.putAddress(buildAddress(userProperties))
        traits.put("first_name", userProperties.firstName)
        traits.put("last_name", userProperties.lastName)
        setIfPresent(userProperties.age) { traits.putAge(it) }

        setIfPresent(userProperties.createdAt) { traits.put("created_at", it) }
        traits.putEmail(userProperties.email)
        // The postal code is sent twice, inside the address and again as a top-level postcode
        // trait.
        setIfPresent(userProperties.postalCode) { traits.put("postcode", it) }
        setIfPresent(userProperties.phone) { traits.putPhone(it) }
        setIfPresent(userProperties.birthday) { traits.put("birthday", it) }
        setIfPresent(userProperties.shareCar) { traits.put("has_car_to_share", it) }
        setIfPresent(userProperties.formSource) { traits.put("form_source", it) }
        userProperties.isOwner?.let { traits.put("is_owner", it) }
        userProperties.completedTripCount?.let { traits.put("completed_trip_count", it) }
        // Each flag's detail map is copied into its own Traits and nested under experiments, so
        // {"flagA": {"variant": "b"}} becomes experiments.flagA.variant = "b".
        userProperties.allFeatureFlagsDetails?.let {
            val convertedMap = HashMap<String, ValueMap>()
            it.forEach { (key, value) ->
                val traits = Traits()
                traits.putAll(value)
                convertedMap[key] = traits
            }
            traits.put("experiments", Traits().apply { putAll(convertedMap) })
        }
        userProperties.lastSessionAt?.let { traits.put("last_session_at", it) }
        traits.put("platform", "android")

        // The null third argument passes no options to identify.
        Analytics.with(context).identify(userProperties.id, traits, null)
    }

    /**
     * Sends only the id and, when featureFlags is non-null, the same experiments nesting as
     * identifyUser.
     */
    fun identify(userId: String, featureFlags: Map<String, Map<String, Any?>>? = null, ) {
        val traits = Traits()
        traits.put("id", userId)

        featureFlags?.let {
            val convertedMap = HashMap<String, ValueMap>()
            it.forEach { (key, value) ->
                val traits = Traits()
                traits.putAll(value)
                convertedMap[key] = traits
            }
            traits.put("experiments", Traits().apply { putAll(convertedMap) })
        }

        Analytics.with(context).identify(userId, traits, null)
    }
}
