/*
 * Reads feature flags for the app's FeatureFlag entries through the LaunchDarkly Android client,
 * keeping each value it reads in a cache for five minutes. setUserId has to run before the other
 * methods, because it is the only place that calls LDClient.init. identify and identifySmallUser
 * switch the user on a client that is already set up, and they empty the cache so values from the
 * previous user are not reused. Each getter checks the cache first and asks the client only on a
 * miss. After a miss it sends all flag values to Segment under the stored userId.
 */
package app.featureflags

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.isOwner
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.LDValueType
import com.launchdarkly.sdk.LDUser
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import com.launchdarkly.sdk.android.LaunchDarklyException

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.joda.time.Duration
import org.joda.time.Instant

import app.common2.AppConstants
import app.common2.SessionTracker
import api.keys.AppConfig
import app.crashreport.CrashReporter
import logging.Logger2

class LaunchDarklyManager(
    application: Context,
    configs: AppConfig,
    private val preferences: SharedPreferences,
    private val segmentWrapper: SegmentAnalyticsTracker,
    private val sessionProvider: SessionTracker,
    private val versionName: String,
) {
    private val context: Context

    companion object {
        /**
         * A cached entry counts as fresh only while it is newer than this. An entry stored 4
         * minutes ago is returned, and one stored 6 minutes ago is read again from the client.
         */
        private val maxCacheAge = Duration.standardMinutes(5L)
        lateinit var instance: LaunchDarklyManager

        /**
         * Waits at most 5 seconds for the identify future. Any exception, a timeout included, is
         * only logged at debug level, and onComplete runs in every case, so the caller is always
         * told when the step ends.
         */
        private fun identifyBlocking(
            ldUser: LDUser,
            onComplete: () -> Unit
        ) {
            try {
                LDClient.get().identify(ldUser).get(5, TimeUnit.SECONDS)
            } catch (e: Exception) {
                Logger2.debug(e.message)
            }
            onComplete()
        }
    }

    private data class CachedValue<T>(
        val updatedAt: Instant,
        val value: T,
    )

    /**
     * Holds the last id given to setUserId. It is tracked separately from currentSmallUser.
     */
    private var currentUserId: String? = null
    private var currentSmallUser: SmallUser? = null
    /**
     * After buildSmallUser runs, this holds the session start from the preferences as it was
     * before the method overwrote it.
     */
    var lastSessionAt: String? = null
        private set
    private val sdkKey: String = configs.launchDarklyMobileKey
    /**
     * Keyed by flag name. A value is only returned when its runtime type matches the getter that
     * asks for it.
     */
    private val cache = mutableMapOf<String, CachedValue<*>>()
    /**
     * Only these names pass the filter in getAllFlagValues.
     */
    private val flagNames: List<String> = FeatureFlag.values().map { it.flagName }.toMutableList()
    /**
     * Runs the waits for identify calls one at a time, in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()

    init {
        this.context = application
        // Each new instance replaces the companion's instance, so it always points at the manager
        // built most recently.
        instance = this
    }

    private val ldConfig: LDConfig by lazy {
        val builder = LDConfig.Builder()
            .mobileKey(sdkKey)
        builder.build()
    }

    /**
     * Used when there is no user id or SmallUser, so flags are evaluated for an anonymous user.
     */
    private fun anonymousLdUser(): LDUser =
        LDUser.Builder("")
            .anonymous(true)
            .custom("platform", "android")
            .custom("appVersion", versionName)
            .build()

    private fun buildUser(user: User): LDUser {
        val userBuilder = LDUser.Builder(user.id)
        userBuilder.custom("platform", "android")
        userBuilder.custom("appVersion", versionName)
        userBuilder.email(user.email)
        userBuilder.firstName(user.name?.first)
        userBuilder.lastName(user.name?.last)
        userBuilder.custom("isOwner", user.isOwner())
        userBuilder.custom("joinedAt", user.created_at?.millis?.toDouble() ?: 0.0)
        userBuilder.custom("completedTripCount", user.completedTripCount ?: 0)
        return userBuilder.build()
    }

    /**
     * Reads the stored lastSessionAt first and only then writes the current session start. The
     * value sent to LaunchDarkly is therefore the previous session's start. On the first run
     * nothing is stored yet, so the current session start is used.
     */
    private fun buildSmallUser(user: SmallUser): LDUser {
        // check for first session, if we don't have a date in preferences then we use current
        lastSessionAt = preferences.getString(
            "lastSessionAt",
            sessionProvider.sessionStart.toString()
        )

        // write back date with current date
        preferences.edit {
            putString(
                "lastSessionAt",
                sessionProvider.sessionStart.toString()
            )
        }

        val userBuilder = LDUser.Builder(user.user_id)
        userBuilder.custom("platform", "android")
        userBuilder.custom("appVersion", versionName)
        userBuilder.email(user.email)
        userBuilder.firstName(user.first_name)
        userBuilder.lastName(user.last_name)
        userBuilder.custom("username", user.username)
        // car_owner is an integer field, and only the value 1 marks the user as an owner.
        userBuilder.custom("isOwner", user.car_owner == 1)
        userBuilder.custom("type", user.account_type ?: "")
        userBuilder.custom("joinedAt", user.create_date?.millis?.toDouble() ?: 0.0)
        userBuilder.custom("completedTripCount", user.number_of_rentals.toInt())
        userBuilder.custom("lastSessionAt", lastSessionAt)
        return userBuilder.build()
    }


    private fun buildUserFromId(userId: String): LDUser {
        val userBuilder = LDUser.Builder(userId)
        userBuilder.custom("platform", "android")
        userBuilder.custom("appVersion", versionName)
        return userBuilder.build()
    }

    /**
     * allFlags returns LDValue objects, and they are stored as they are. The typed getters test
     * for Double, String or Boolean, so these prefilled entries never count as hits.
     */
    private fun cacheAllFlags(client: LDClient) {
        val now = Instant.now()
        cache.putAll(client.allFlags().mapValues { (_, value) -> CachedValue(now, value) })
    }

    private fun initClient(ldUser: LDUser) {
        // A start wait of 0 makes init return at once without waiting for flags. Until the flags
        // arrive, reads fall back to the defaults passed in.
        val client = LDClient.init(context as Application, ldConfig, ldUser, 0)
        cacheAllFlags(client)
    }

    /**
     * LDClient.get throws if init has not run yet. In that case the problem is reported and false
     * is returned, so the identify methods do nothing.
     */
    private fun isClientReady(): Boolean {
        try {
            return LDClient.get().isInitialized()
        } catch (e: LaunchDarklyException) {
            CrashReporter.logException(Exception("LaunchDarkly not initialized"))
        }
        return false
    }

    /** Returns the evaluation details of all known feature flags. */
    fun getAllFlagValues(): Map<String, Map<String, Any>> {
        val client = LDClient.get()
        val allFlags = client.allFlags()
        // Flags the server knows about that have no FeatureFlag entry are left out.
        val validFlags = allFlags.filter { (k, _) -> k in flagNames }
        return validFlags.mapValues { (key, value) ->
            val stringValue = HashMap<String, Any>()
            // The detail call is chosen by the flag's current value type. Any other type yields
            // null, which leaves that flag's map empty.
            val flagDetail = when (value.type) {
                LDValueType.BOOLEAN -> {
                    client.boolVariationDetail(key, false)
                }
                LDValueType.NUMBER -> {
                    client.doubleVariationDetail(key, Double.MIN_VALUE)
                }
                LDValueType.STRING -> {
                    client.stringVariationDetail(key, null)
                }
                LDValueType.OBJECT, LDValueType.ARRAY -> {
                    client.jsonValueVariationDetail(key, null)
                }
                else -> null
            }
            // Each flag's map can hold value, index and reason, and a key is only added when its
            // part of the detail is present.
            flagDetail?.value?.let { stringValue.put("value", it) }
            flagDetail?.let { stringValue.put("index", it.variationIndex) }
            flagDetail?.reason?.let { stringValue.put("reason", it) }
            stringValue
        }
    }

    /** Get a float feature flag variation. */
    fun getFloatFlag(featureFlag: FeatureFlag): Float {
        try {
            val flagName = featureFlag.flagName
            // Check for cached version.
            val cachedValue = cache[flagName]
            val value = cachedValue?.value
            // The cached value is used only if it is a Double and is still fresh. Anything else
            // falls through to the client.
            if (cachedValue != null &&
                value is Double &&
                cachedValue.updatedAt > Instant.now().minus(maxCacheAge)
            ) {
                return value.toFloat()
            }
            // No version found, need to get it from feature flags manager.
            val result = LDClient.get().doubleVariation(flagName, 0.0)
            cache[flagName] = CachedValue(Instant.now(), result)
            // The Segment call happens only on a miss and only if a userId is stored in the
            // preferences. It sends the details of all flags, not just this one.
            preferences.getString("userId", null)?.let { userId ->
                segmentWrapper.identify(userId, getAllFlagValues())
            }
            return result.toFloat()
        } catch (e: LaunchDarklyException) {
            CrashReporter.logException(e)
            Logger2.error(e)
            return 0.0f
        }
    }

    /** Get a int feature flag variation. */
    fun getIntFlag(featureFlag: FeatureFlag): Int? {
        // The float is cut toward zero, so 2.9 becomes 2. Because of that, the result is never
        // null.
        return getFloatFlag(featureFlag).toInt()
    }

    fun getJsonFlag(featureFlag: FeatureFlag): JsonElement {
        try {
            val flagName = featureFlag.flagName
            // Nothing is cached here, so every call asks the client. If the flag has no value, an
            // empty JSON object is the default.
            val jsonFlag = LDClient.get().jsonValueVariation(flagName, LDValue.buildObject().build()).toJsonString()

            preferences.getString("userId", null)?.let { userId ->
                segmentWrapper.identify(userId, getAllFlagValues())
            }
            // The LDValue is written out as a JSON string and parsed again with Gson to get a
            // JsonElement.
            return AppConstants.gson.fromJson(jsonFlag, JsonElement::class.java)
        } catch (e: LaunchDarklyException) {
            CrashReporter.logException(e)
            Logger2.error(e)
            return JsonObject()
        }
    }

    /** Get a String feature flag variation. */
    fun getStringFlag(featureFlag: FeatureFlag, defaultValue: String): String {
        try {
            val flagName = featureFlag.flagName
            // Check for cached version.
            val cachedValue = cache[flagName]
            val value = cachedValue?.value
            if (cachedValue != null &&
                value is String &&
                cachedValue.updatedAt > Instant.now().minus(maxCacheAge)
            ) {
                return value
            }
            // No version found, need to get it from feature flags manager.
            val result = LDClient.get().stringVariation(flagName, defaultValue) ?: defaultValue
            cache[flagName] = CachedValue(Instant.now(), result)
            preferences.getString("userId", null)?.let { userId ->
                segmentWrapper.identify(userId, getAllFlagValues())
            }
            return result
        } catch (e: LaunchDarklyException) {
            CrashReporter.logException(e)
            Logger2.error(e)
            return defaultValue
        }
    }

    /**
     * Provide a user model to identify the current user.
     */
    fun identify(user: User, onComplete: () -> Unit) {
        // If the client is not set up, onComplete is still called, so callers waiting on it do not
        // hang.
        if (!isClientReady()) {
            onComplete()
            return
        }
        // The cache is emptied before the switch, so no value cached for the previous user is
        // returned afterward.
        cache.clear()
        val ldUser = buildUser(user)
        // The blocking wait runs on the executor, so the calling thread is not held up for up to 5
        // seconds.
        executor.execute { identifyBlocking(ldUser, onComplete) }
    }

    fun identifySmallUser(user: SmallUser?) {
        if (!isClientReady()) {
            return
        }

        // If the user_id matches, nothing changes. Two null users count as a match too.
        if (currentSmallUser?.user_id == user?.user_id) {
            return
        }

        currentSmallUser = user
        cache.clear()
        // A null user is identified as anonymous. The returned future is not awaited.
        val ldUser = if (user != null) buildSmallUser(user) else anonymousLdUser()
        LDClient.get().identify(ldUser)
    }

    fun setUserId(userId: String?) {
        // A repeated non-null id is ignored. A null id always sets the client up again, as an
        // anonymous user.
        if (userId != null && currentUserId == userId) {
            return
        }

        currentUserId = userId
        val ldUser = if (userId != null) {
            buildUserFromId(userId)
        } else {
            anonymousLdUser()
        }
        // The client is set up again for every new id, and its flags are stored in the cache.
        initClient(ldUser)
    }

    fun getBooleanFlag(featureName: String): Boolean {
        try {
            val cachedValue = cache[featureName]
            val cached = cachedValue?.value
            // A hit needs a fresh Boolean. On a miss, or if the client is not set up and throws,
            // the result is false.
            if (cachedValue != null &&
                cached is Boolean &&
                cachedValue.updatedAt > Instant.now().minus(maxCacheAge)
            ) {
                return cached
            } else {
                val value = LDClient.get().boolVariation(featureName, false)
                cache[featureName] = CachedValue(Instant.now(), value)
                preferences.getString("userId", null)?.let { userId ->
                    segmentWrapper.identify(userId, getAllFlagValues())
                }
                return value
            }
        } catch (e: LaunchDarklyException) {
            CrashReporter.logException(e)
            Logger2.error(e)
            return false
        }
    }

    /** Checks if feature flag is enabled. */
    fun isFlagEnabled(featureFlag: FeatureFlag): Boolean {
        // FeatureFlag entries and plain flag names both go through the same cache and fallback.
        return getBooleanFlag(featureFlag.flagName)
    }
}
