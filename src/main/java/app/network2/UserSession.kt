/*
 * Keeps the signed-in user and user id in memory, persists them in SharedPreferences and publishes
 * them through state flows. Both values are loaded from preferences at construction, with the user
 * parsed from JSON by AppConstants.gson. setUser merges the new user with the stored one before
 * saving and publishing it. setUserId saves and publishes the id, and clear resets both and
 * removes their keys.
 */
package app.network2

import android.content.SharedPreferences

import app.common2.AppConstants

import com.raltatia.api_getaround.model.User

import timber.log.Timber

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor

class UserSession (preferences: SharedPreferences) {
    companion object {

    }
    private val preferences: SharedPreferences

    init {
        this.preferences = preferences
    }

    var userId: String? = preferences.getString("userId", null)
        private set

    var user: User? = run {
        val userStr = preferences.getString("PREF_USER", null)
        if (userStr != null) {
            AppConstants.gson.fromJson(userStr, User::class.java)
        } else {
            null
        }
    }
        private set

    /**
     * This must stay below the user and userId initializers so the flows start from the loaded
     * values.
     */
    private val userState = MutableStateFlow(user)
    val userFlow = userState.asStateFlow()

    private val userIdState = MutableStateFlow(userId)
    private val userIdFlow = userIdState.asStateFlow()

    /**
     * Clear the user session data (both in-memory and persisted).
     */
    fun clear() {
        // The setters write and publish null first; the keys are removed afterwards.
        setUser(null)
        setUserId(null)

        with(preferences.edit()) {
            remove("PREF_USER")
            remove("userId")
            apply()
        }
    }

    /**
     * A null value makes user null and stores Gson's JSON for null. status and status_reasons
     * always come from value, even when they are null, so they are never filled in from the old
     * user.
     */
    fun setUser(value: User?) {
        // if new user object is missing some values overwrite the missing value with old one
        user = value?.let { new ->
            user?.let { old ->
                try {
                    // Each primary constructor parameter takes the same-named property from new,
                    // or from old when new's is null. For example, email null in new and "a" in
                    // old gives "a". A parameter without a matching property throws at the !!, and
                    // that is not caught.
                    val oldMemberProperties = User::class.memberProperties.associateBy { it.name }
                    val constructor = User::class.primaryConstructor!!
                    val args = constructor.parameters.associateWith { parameter ->
                        oldMemberProperties[parameter.name]!!.run {
                            get(new) ?: get(old)
                        }
                    }
                    constructor.callBy(args)
                } catch (ex: ClassCastException) {
                    // A ClassCastException keeps the old user, with only the status fields then
                    // taken from value.
                    Timber.e(ex)
                    old
                }
            } ?: new
        }?.copy(
            status = value?.status,
            status_reasons = value?.status_reasons
        )

        with(preferences.edit()) {
            putString("PREF_USER", AppConstants.gson.toJson(user))
            apply()
        }
        // apply writes to disk in the background, so collectors can see the new user before it is
        // saved.
        userState.value = user
    }

    fun setUserId(value: String?) {
        userId = value
        with(preferences.edit()) {
            putString("userId", value)
            apply()
        }
        userIdState.value = userId
    }
}
