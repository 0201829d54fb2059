/*
 * Builds property maps for auth-flow analytics and hands each map to AnalyticsManager as either a
 * screen or an event. Every public method starts from a fresh mutable map and fills it through
 * small private helpers that skip null inputs and lowercase provider, source and merge-type
 * values. It then makes exactly one record call. The mutable source field is shared state that
 * most methods read at call time, so callers set it before tracking, and it keeps its value across
 * calls until reassigned. A later write to a key replaces an earlier one, which matters where two
 * helpers fill UBER_DRIVER_ID.
 */
package com.raltatia.core.analytics

import auth.AuthProvider
import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import javax.inject.Inject

/**
 * Helper for tracking auth events
 */
class AuthAnalytics @Inject constructor(private val analyticsManager: AnalyticsManager) {

    /** Represents a source on where the authorization action came from */
    enum class AuthSource {
        /**
         * Each constant reaches analytics only through source, as its lowercased name; for
         * example, CAR_PROFILE becomes car_profile.
         */
        UBER_DRIVER,
        LOGIN,
        ACCOUNT,
        CAR_PROFILE,
        CHECKOUT,
        OWNER_ONBOARDING,
    }

    /**
     * Source for the authorization process, this source is used as a property
     * that is applied to all auth events
     */
    var source: AuthSource? = null

    /**
     * Writes PROVIDER and SOURCE as lowercased names, each only when non-null; with a null
     * provider and source LOGIN, the map gains just SOURCE=login.
     */
    private fun addProviderAndSource(
        parameters: MutableMap<AnalyticsProperty, String>,
        provider: AuthProvider?,
        source: AuthSource?,
    ) {
        if (provider != null) {
            parameters[AnalyticsProperty.PROVIDER] = provider.name.lowercase()
        }
        if (source != null) {
            parameters[AnalyticsProperty.SOURCE] = source.name.lowercase()
        }
    }

    /**
     * Stores umrId unchanged but lowercases mergeType, so a name such as FOO_BAR is sent as
     * foo_bar; a null argument leaves its key absent.
     */
    private fun addMergeInfo(
        parameters: MutableMap<AnalyticsProperty, String>,
        umrId: String?,
        mergeType: String?,
    ) {
        if (umrId != null) {
            parameters[AnalyticsProperty.UMR_ID] = umrId
        }
        if (mergeType != null) {
            parameters[AnalyticsProperty.MERGE_TYPE] = mergeType.lowercase()
        }
    }

    /**
     * Puts the id verbatim under UBER_DRIVER_ID, replacing any value already there; null leaves
     * the map unchanged.
     */
    private fun addUberDriverId(
        parameters: MutableMap<AnalyticsProperty, String>,
        uberDriverId: String?,
    ) {
        if (uberDriverId != null) {
            parameters[AnalyticsProperty.UBER_DRIVER_ID] = uberDriverId
        }
    }

    private fun addUberDriverIdFromList(
        parameters: MutableMap<AnalyticsProperty, String>,
        identifications: List<OnlineIdentification>?,
    ) {
        // Takes the first identification whose provider string exactly equals UBER_DRIVER's name,
        // case included; a null list, no match or a null external_id all leave the map unchanged.
        val uberDriverId = identifications?.firstOrNull {
            it.provider == AuthProvider.UBER_DRIVER.name
        }?.external_id
        if (uberDriverId != null) {
            parameters[AnalyticsProperty.UBER_DRIVER_ID] = uberDriverId
        }
    }

    private fun addEmail(
        parameters: MutableMap<AnalyticsProperty, String>,
        email: String?,
    ) {
        if (email != null) {
            parameters[AnalyticsProperty.EMAIL] = email
        }
    }

    /**
     * Track that merge email has been sent
     */
    fun trackMergeEmailSent(umrId: String, type: MergeTypeEnum) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        // Passing null as the provider means merge events carry only SOURCE from the shared field,
        // never PROVIDER.
        addProviderAndSource(parameters, null, source)
        addMergeInfo(parameters, umrId, type.name)

        // Recorded through recordScreen, like the already-linked, account-linkage and both
        // merge-collision trackers; every other method uses recordEvent.
        analyticsManager.recordScreen(AnalyticsScreen.AUTH_MERGE_EMAIL_SENT, parameters)
    }

    /**
     * Track that resend email button has been tapped
     */
    fun trackResendEmailTapped(umrId: String, type: MergeTypeEnum) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, null, source)
        addMergeInfo(parameters, umrId, type.name)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_RESEND_EMAIL_BUTTON_TAPPED, parameters)
    }

    /**
     * Tracks that the account for the uberDriverId or uberDriverIdDeepLink is already linked
     */
    fun trackAlreadyLinked(uberDriverId: String?, uberDriverIdDeepLink: String?) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        // This method reads neither source nor provider; only the two Uber ids reach the screen,
        // when non-null, so with both null the screen is recorded with an empty map.
        if (uberDriverIdDeepLink != null) {
            parameters[AnalyticsProperty.UBER_DRIVER_ID_DEEP_LINK] = uberDriverIdDeepLink
        }

        addUberDriverId(parameters, uberDriverId)

        analyticsManager.recordScreen(AnalyticsScreen.AUTH_ALREADY_LINKED, parameters)
    }

    /**
     * Tracks that we have tapped the account linkage button
     */
    fun trackAccountLinkageButtonTapped(provider: AuthProvider) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, provider, source)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_ACCOUNT_LINKAGE_BUTTON_TAPPED, parameters)
    }

    /**
     * Tracks that we have completed account linkage
     */
    fun trackAccountLinkageCompleted(provider: AuthProvider, uberDriverId: String? = null, user: User? = null) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, provider, source)
        addUberDriverId(parameters, uberDriverId)
        // Only the user's email is read; a null user or a null email adds nothing.
        addEmail(parameters, user?.email)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_ACCOUNT_LINKAGE_PROCESS_COMPLETED, parameters)
    }

    /**
     * Tracks that we have failed account linkage
     */
    fun trackAccountLinkageFailed(provider: AuthProvider, uberDriverId: String? = null, email: String? = null) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, provider, source)
        addUberDriverId(parameters, uberDriverId)
        // Takes the email as a plain string rather than from a User.
        addEmail(parameters, email)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_ACCOUNT_LINKAGE_PROCESS_FAILED, parameters)
    }

    /**
     * Tracks that we will show account linkage page
     */
    fun trackAccountLinkage(source: String, uberDriverId: String?) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        // The source parameter shadows the shared field, so the string given here is used and the
        // field is neither read nor changed.
        parameters[AnalyticsProperty.SOURCE] = source.lowercase()

        addUberDriverId(parameters, uberDriverId)

        analyticsManager.recordScreen(AnalyticsScreen.AUTH_ACCOUNT_LINKAGE, parameters)
    }

    /**
     * Tracks that we have tapped the login button
     */
    fun trackLoginButtonTapped(provider: AuthProvider) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, provider, source)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_LOGIN_BUTTON_TAPPED, parameters)
    }

    /**
     * Tracks that we have tapped the merge accounts button
     */
    fun trackMergeAccountsButtonTapped(umrId: String, type: MergeTypeEnum) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, null, source)
        addMergeInfo(parameters, umrId, type.name)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_MERGE_ACCOUNTS_BUTTON_TAPPED, parameters)
    }

    /**
     * Tracks that we have tapped the merge later button
     */
    fun trackMergeLaterButtonTapped(umrId: String, type: MergeTypeEnum) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, null, source)
        addMergeInfo(parameters, umrId, type.name)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_MERGE_LATER_BUTTON_TAPPED, parameters)
    }

    /**
     * Tracks that we will show merge collision page
     */
    fun trackMergeCollision(provider: AuthProvider) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, null, source)
        // Feeds provider.name in as the merge type, so MERGE_TYPE carries the lowercased provider
        // name and UMR_ID is left out.
        addMergeInfo(parameters, null, provider.name)

        analyticsManager.recordScreen(AnalyticsScreen.AUTH_MERGE_COLLISION, parameters)
    }

    /**
     * Tracks that we will show merge collision page
     */
    fun trackMergeCollisionById(umrId: String, type: MergeTypeEnum) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, null, source)
        addMergeInfo(parameters, umrId, type.name)

        // Shares the AUTH_MERGE_COLLISION screen with trackMergeCollision but identifies the case
        // by umrId and merge type instead of by provider.
        analyticsManager.recordScreen(AnalyticsScreen.AUTH_MERGE_COLLISION, parameters)
    }

    /**
     * Tracks that we have completed an auth event
     */
    fun trackAuthCompleted(provider: AuthProvider, user: User, uberDriverId: String? = null) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()

        addProviderAndSource(parameters, provider, source)
        addEmail(parameters, user.email)
        // Order matters: addUberDriverIdFromList runs after this line, so an UBER_DRIVER entry in
        // the user's identifications replaces the uberDriverId argument; the argument survives
        // only when the list yields nothing.
        addUberDriverId(parameters, uberDriverId)
        addUberDriverIdFromList(parameters, user.online_identifications)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_AUTH_PROCESS_COMPLETED, parameters)
    }

    /**
     * Tracks that we have failed an auth event
     */
    fun trackAuthFailed(provider: AuthProvider, uberDriverId: String? = null) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()

        addProviderAndSource(parameters, provider, source)
        addUberDriverId(parameters, uberDriverId)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_AUTH_PROCESS_FAILED, parameters)
    }

    /**
     * Tracks that we are trying to login with a provider
     */
    fun trackLoginWithProvider(provider: AuthProvider, uberDriverId: String?) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, provider, source)
        addUberDriverId(parameters, uberDriverId)

        // Records the same AUTH_LOGIN_BUTTON_TAPPED event as trackLoginButtonTapped; with a null
        // uberDriverId, the two calls produce identical events.
        analyticsManager.recordEvent(AnalyticsEvent.AUTH_LOGIN_BUTTON_TAPPED, parameters)
    }

    /**
     * Tracks that we have completed merge accounts
     */
    fun trackMergeAccountsCompleted(umrId: String?, type: MergeTypeEnum) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, null, source)
        // umrId may be null here, in which case UMR_ID is left out while MERGE_TYPE is still sent.
        addMergeInfo(parameters, umrId, type.name)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_MERGE_ACCOUNTS_PROCESS_COMPLETED, parameters)
    }

    /**
     * Tracks that we have failed merge accounts
     */
    fun trackMergeAccountsFailed(umrId: String?, mergeType: MergeTypeEnum?) {
        val parameters = mutableMapOf<AnalyticsProperty, String>()
        addProviderAndSource(parameters, null, source)
        // Both umrId and mergeType are nullable, so with both null only SOURCE can appear, and
        // nothing at all if the shared source is also null.
        addMergeInfo(parameters, umrId, mergeType?.name)

        analyticsManager.recordEvent(AnalyticsEvent.AUTH_MERGE_ACCOUNTS_PROCESS_FAILED, parameters)
    }
}
