/*
 * Builds the sign-in, sign-up and sign-out events and sends them through the analytics manager.
 * Sign-in uses a plain map, while sign-up and sign-out fill a Segment Properties object. Sign-up
 * copies profile fields from the authenticated user and adds optional keys only when their values
 * are present.
 */
package app.analytics2

import com.raltatia.api_getaround.model.User
import com.segment.analytics.Properties
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import app.featureflags.LaunchDarklyManager
import auth.AuthProvider
import auth.user.AuthenticatedUser
import javax.inject.Inject

public class AuthAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val launchDarklyManager: LaunchDarklyManager,
) {
    fun trackSignIn(user: User, authType: AuthProvider, flow: CheckoutSource?) {
        val context = mapOf(
            "user_id" to user.id,
            "auth_type" to authType.name,
        )

        // The flow key is added only for a non-null source, so a sign-in with flow null sends just
        // user_id and auth_type.
        val contextWithFlow = when (flow) {
            null -> context
            else -> context + ("flow" to flow.value)
        }
        analyticsManager.track(
            Trackable.Default("Signed In", contextWithFlow)
        )
    }

    fun trackSignUp(data: AuthenticatedUser) {
        val properties = Properties()
        data.user.let { user ->
            properties.put("user_id", user.id)
            // The flow is fixed to INTRO for every sign-up, whatever flow the user came from.
            properties.put("flow", "INTRO")
            properties.put("first_name", user.name?.first)
            properties.put("last_name", user.name?.last)
            properties.put("email", user.email)
            properties.put("email_verified", user.email_verified)
            // terms_accepted holds the account's created_at value, and only when tos_accepted is
            // exactly true; false or null leaves the key out.
            if (user.tos_accepted == true)
                properties.put("terms_accepted", user.created_at)
            // Marketing source fields are sent only when marketing exists and the value is neither
            // null nor blank, so an empty or whitespace-only source is dropped.
            user.marketing?.run {
                if (!source.isNullOrBlank())
                    properties.put("form_source", source)

                if (!sourceOther.isNullOrBlank())
                    properties.put("form_source_other", sourceOther)
            }
        }

        // auth_type is added only when the sign-up data carries one.
        data.auth_type?.let {
            properties.put("auth_type", it)
        }

        analyticsManager.track(
            Trackable.Default("Signed Up", properties)
        )
    }

    fun trackSignOut(
        userId: String?,
        authType: String?,
    ) {
        // Both values are put as given, with no null checks, so the event is still sent when the
        // user id or auth type is unknown.
        val properties = Properties()
        properties.put("user_id", userId)
        properties.put("auth_type", authType)

        analyticsManager.track(Trackable.Default("Signed Out", properties))
    }

    companion object
}
