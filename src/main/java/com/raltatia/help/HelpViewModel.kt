/*
 * Builds the help menu once, loads upcoming trips in the background, and turns menu clicks into
 * one-off effects that the activity collects. onItemClick logs each click, then either sends a
 * URL, dial, rating or license effect, or runs the contact flow. That flow reads the trips and
 * hasActiveTrip fields that getTrips fills in. A feature flag decides whether it opens the support
 * manager or sends a dial or URL effect instead.
 */
package com.raltatia.help

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.Trips
import com.raltatia.api_getaround.model.extensions.isActiveOrStartingSoon
import com.raltatia.api_getaround.model.extensions.isOwner
import contact.rules.ContactRulesProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import support.phone.SupportPhone
import provider.LegacyUserProvider
import app.network2.UserSession
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo
import app.trip.TripUseCase

@HiltViewModel
internal class HelpViewModel @Inject constructor(
    private val customerSupportManager: CustomerSupportManager,
    private val tripUseCase: TripUseCase,
    private val phoneUseCase: SupportPhone,
    private val launchDarklyManager: LaunchDarklyManager,
    private val userProvider: UserSession,
    private val legacyUserProvider: LegacyUserProvider,
    private val instrumentation: HelpAnalytics,
    private val contactGetAroundRulesProvider: ContactRulesProvider
) : ViewModel() {

    /**
     * CONFLATED keeps at most one pending effect, so send never suspends, and an effect not yet
     * collected is dropped when a newer one arrives.
     */
    private val effectChannel = Channel<HelpEffect>(CONFLATED)
    val effects = effectChannel.receiveAsFlow()

    /**
     * Computed once at construction from the user at that moment; a later change of user or rules
     * does not rebuild the list.
     */
    private val itemsState = MutableStateFlow(buildMenuItems())
    val items = itemsState.asStateFlow()

    private var trips: Trips? = null // First trip is passed to the support info
    private var hasActiveTrip: Boolean = false // Used to call Getaround

    init {
        getTrips()
    }

    private fun buildMenuItems(): List<HelpItemType> {
        // A missing user counts as not an owner.
        val isOwner: Boolean = userProvider.user?.run { this.isOwner() } ?: false

        return mutableListOf<HelpItemType>().apply {
            add(HelpItemType.FAQ)
            add(HelpItemType.RentalPolicies)
            add(HelpItemType.TermsOfService)
            add(HelpItemType.PrivacyPolicy)

            // Check to see if ContactGetaroundRules is available
            if (contactGetAroundRulesProvider.isContactRulesAvailable()) {
                add(HelpItemType.ContactGetaround)
            } else {
                // Only owners get the Call Getaround item
                if (isOwner) {
                    // Example: with rules unavailable, an owner gets CallGetaround and a non-owner
                    // gets ContactGetaround, and both items run the same contact flow.
                    add(HelpItemType.CallGetaround)
                } else {
                    add(HelpItemType.ContactGetaround)
                }
            }

            add(HelpItemType.RateApp)
            add(HelpItemType.OpenSourceLicense)
        }
    }

    /**
     * Runs in viewModelScope; until it finishes, trips is null and hasActiveTrip is false, so a
     * contact click made earlier uses those defaults.
     */
    private fun getTrips() = viewModelScope.launch {
        trips = tripUseCase.getUpcomingActiveTrips()
        // Null trips or null items give false; a single item that is active or starting soon makes
        // it true.
        hasActiveTrip = trips?.items?.any { it.isActiveOrStartingSoon() } ?: false
    }

    private suspend fun runContactFlow() {
        // Ownership here comes from the legacy user's is_active_owner field being 1, not from the
        // isOwner check used to build the menu.
        val isActiveOwner: Boolean = legacyUserProvider.currentUser?.run { this.is_active_owner == 1 } ?: false

        // The flag is checked on every contact request, so its value at click time picks the
        // branch.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
            val upcomingTrips = trips?.items
            val currentTrip = upcomingTrips?.firstOrNull()
            // Show the support info, pass in current trip
            customerSupportManager.openSupport(
                SupportInfo(
                    isOwner = isActiveOwner,
                    latestTrip = currentTrip
                )
            )
        } else {
            // Owners call the owner number, users with an active trip call the support number,
            // everyone else opens the request form.
            if (isActiveOwner) {
                effectChannel.send(HelpEffect.Dial(data = APP_HELP_PHONE_NUMBER_OWNER))
            } else if (hasActiveTrip) {
                effectChannel.send(HelpEffect.Dial(data = phoneUseCase.phoneNumber()))
            } else {
                effectChannel.send(HelpEffect.OpenUrl(url = APP_HELP_NEW_REQUEST_URL))
            }
        }
    }

    /**
     * Each click launches its own coroutine and logs the click before acting on it.
     */
    fun onItemClick(itemType: HelpItemType) = viewModelScope.launch {
        instrumentation.trackItemClick(itemType)
        when (itemType) {
            HelpItemType.FAQ -> effectChannel.send(HelpEffect.OpenUrl(url = APP_HELP_GENERAL_URL))
            HelpItemType.RentalPolicies -> effectChannel.send(HelpEffect.OpenUrl(url = APP_HELP_RENTAL_POLICES_URL))
            HelpItemType.TermsOfService -> effectChannel.send(HelpEffect.OpenUrl(url = APP_HELP_TERMS_OF_SERVICE_URL))
            HelpItemType.PrivacyPolicy -> effectChannel.send(HelpEffect.OpenUrl(url = APP_HELP_PRIVACY_POLICY_URL))
            // Both contact items share one flow; buildMenuItems alone decides which of them
            // appears.
            HelpItemType.CallGetaround -> runContactFlow()
            HelpItemType.ContactGetaround -> runContactFlow()
            HelpItemType.RateApp -> {
                // With no legacy user, no rating effect is sent and the click does nothing beyond
                // logging.
                legacyUserProvider.currentUser?.let { effectChannel.send(HelpEffect.RateApp(data = it)) }
            }
            HelpItemType.OpenSourceLicense -> effectChannel.send(HelpEffect.OpenSourceLicense)
        }
    }

    private companion object {
        private const val APP_HELP_GENERAL_URL = "https://help.carshare.example"
        private const val APP_HELP_NEW_REQUEST_URL = "https://help.carshare.example/hc/en-us/requests/new"
        private const val APP_HELP_PHONE_NUMBER_OWNER = "+1 (555) 010-0199"
        private const val APP_HELP_RENTAL_POLICES_URL = "https://legacy.www.carshare.example/terms/guest-policy"
        private const val APP_HELP_TERMS_OF_SERVICE_URL =
            "https://legacy.www.carshare.example/terms/terms-of-service?embed=true"
        private const val APP_HELP_PRIVACY_POLICY_URL = "https://legacy.www.carshare.example/terms/privacy-policy?embed=true"
    }
}
