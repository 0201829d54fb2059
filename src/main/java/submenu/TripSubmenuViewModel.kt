/*
 * Builds the trip help-menu entries and turns taps on them into one-shot launch events or an
 * opened support screen. refresh must run first: it stores the trip state that the item builder,
 * support routing and number lookup all read. Each tap runs on viewModelScope, records analytics,
 * then sends an event through a conflated channel that the screen collects. The HOST_NOTE tap only
 * raises the loading flag, which stays set until clearLoading is called.
 */
package submenu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import api.keys.AppConfig
import app.domain.PhoneProxyUseCase
import app.domain.PhoneProxyUseCase.PhoneProxyResult
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.network2.UserSession
import app.taltanix.LaunchEvent
import app.taltanix.MenuItemType
import app.taltanix.TaltaNixAnalytics
import app.taltanix.TaltaNixState
import com.raltatia.api_getaround.model.Trip
import com.raltatia.util.Clock
import contact.rules.ContactRulesProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import support.phone.SupportPhone
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

@HiltViewModel
class TripSubmenuViewModel @Inject constructor(
  private val userProvider: UserSession,
  private val phoneProxyUseCase: PhoneProxyUseCase,
  private val phoneUseCase: SupportPhone,
  private val clock: Clock,
  private val configs: AppConfig,
  private val customerSupportManager: CustomerSupportManager,
  private val launchDarklyManager: LaunchDarklyManager,
  private val instrumentation: TaltaNixAnalytics,
  private val contactGetAroundRulesProvider: ContactRulesProvider,
) : ViewModel() {

  /**
   * Null until refresh runs; a null state is treated as a renter in the owner checks below.
   */
  private var state: TaltaNixState? = null

  /**
   * Null means items were never built, as opposed to an empty list.
   */
  private val itemsFlow = MutableStateFlow<List<MenuItemType>?>(null)
  val items: StateFlow<List<MenuItemType>?> = itemsFlow.asStateFlow()

  private val loadingState = MutableStateFlow(false)
  val loading: StateFlow<Boolean> = loadingState.asStateFlow()

  /**
   * Conflated: send never suspends, and an undelivered event is replaced by the next one.
   */
  private val events = Channel<LaunchEvent>(Channel.CONFLATED)
  val eventFlow: Flow<LaunchEvent> = events.receiveAsFlow()

  /**
   * Each tap launches its own coroutine, so two quick taps can run lookups concurrently.
   */
  fun onItemClick(type: MenuItemType) = viewModelScope.launch {
    instrumentation.trackItemClick(type, state)
    when (type) {
      MenuItemType.SUBMIT_SUPPORT_TICKET -> {
        events.send(
          LaunchEvent.LaunchBrowser("https://help.carshare.example/hc/en-us/requests/new"),
        )
      }
      MenuItemType.HELP_CENTER -> {
        val isOwner = state?.isOwner == true
        val url = if (isOwner) {
          "https://help.carshare.example/hc/en-us/categories/200277454-Owner-Help?mobile_site=true"
        } else {
          "https://help.carshare.example/hc/en-us/categories/200279100-Renter-Help?mobile_site=true"
        }
        events.send(LaunchEvent.LaunchBrowser(url))
      }
      MenuItemType.MESSAGE_RENTER -> {
        getNumber(isRenter = false, isPhone = false)
      }
      MenuItemType.CALL_RENTER -> {
        getNumber(isRenter = false, isPhone = true)
      }
      MenuItemType.MESSAGE_OWNER -> {
        getNumber(isRenter = true, isPhone = false)
      }
      MenuItemType.CALL_OWNER -> {
        getNumber(isRenter = true, isPhone = true)
      }
      MenuItemType.CALL_GETAROUND -> {
        callSupport()
      }
      MenuItemType.CONTACT_GETAROUND -> {
        callSupport()
      }
      MenuItemType.HOST_NOTE -> {
        // Only sets the flag; the screen must call clearLoading to reset it.
        loadingState.value = true
      }

      else -> {
      }
    }
  }

  /**
   * State is set inside the launched coroutine, so taps handled before it runs still see the
   * previous state.
   */
  fun refresh(trip: Trip, addHostNote: Boolean = false) = viewModelScope.launch {
    state = TaltaNixState.create(trip, clock, userProvider.userId)
    state?.let { st -> buildItems(st, addHostNote) }
  }

  fun clearLoading() {
    loadingState.value = false
  }

  private suspend fun callSupport() {

    // With the flag on, support opens with the trip context; otherwise owners get the fixed
    // number, renters allowed to contact the owner get the SupportPhone number, and others get the
    // ticket page.
    if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
      customerSupportManager.openSupport(
        SupportInfo(
          isOwner = state?.isOwner == true,
          latestTrip = state?.trip,
          latestRental = state?.rental,
        ),
      )
    } else {
      if (state?.isOwner == true) {
        events.send(LaunchEvent.LaunchPhone("+1 (555) 010-0100"))
      } else {
        val event = when {
          state?.showContactOwner == true -> {
            LaunchEvent.LaunchPhone(phoneUseCase.phoneNumber())
          }
          else -> {
            LaunchEvent.LaunchBrowser("https://help.carshare.example/hc/en-us/requests/new")
          }
        }
        events.send(event)
      }
    }
  }

  /**
   * Order of insertion is list order; e.g. a renter, contact rules unavailable, showContactOwner
   * true, both apps present, no host note gives SUBMIT_SUPPORT_TICKET, HELP_CENTER,
   * CALL_GETAROUND, MESSAGE_OWNER, CALL_OWNER.
   */
  private suspend fun buildItems(model: TaltaNixState, addHostNote: Boolean) {
    val list = mutableListOf<MenuItemType>()

    if (addHostNote) {
      list += MenuItemType.HOST_NOTE
    }

    if (!model.isOwner && !contactGetAroundRulesProvider.isContactRulesAvailable()) {
      list += MenuItemType.SUBMIT_SUPPORT_TICKET
    }
    list += MenuItemType.HELP_CENTER

    // CONTACT_GETAROUND wins over CALL_GETAROUND; when rules are unavailable and showContactOwner
    // is false, neither is added.
    if (contactGetAroundRulesProvider.isContactRulesAvailable()) {
      list += MenuItemType.CONTACT_GETAROUND
    } else if (model.showContactOwner) {
      list += MenuItemType.CALL_GETAROUND
    }

    if (model.showContactOwner) {
      // Message and call entries appear only when the device has an app to handle them.
      if (configs.hasSmsApp()) {
        list += MenuItemType.MESSAGE_OWNER
      }
      if (configs.hasDialerApp()) {
        list += MenuItemType.CALL_OWNER
      }
    }

    if (model.showContactGuest) {
      if (configs.hasSmsApp()) {
        list += MenuItemType.MESSAGE_RENTER
      }
      if (configs.hasDialerApp()) {
        list += MenuItemType.CALL_RENTER
      }
    }

    // StateFlow compares by equality, so rebuilding an identical list does not notify collectors
    // again.
    itemsFlow.emit(list)
  }


  /**
   * isRenter selects the renter_phone_number field over owner_phone_number, and isPhone selects
   * dialing over messaging.
   */
  private suspend fun getNumber(isRenter: Boolean, isPhone: Boolean) {
    // A missing state, trip or trip id ends the tap silently with no event.
    val st = state ?: return
    val trip = st.trip ?: return
    val tripId = trip.id ?: return

    when (val res = phoneProxyUseCase.getNumber(tripId)) {
      is PhoneProxyResult.Success -> {
        val number = if (isRenter) {
          res.response.renter_phone_number
        } else {
          res.response.owner_phone_number
        }
        // A successful response without the chosen number also sends nothing.
        number?.let {
          if (isPhone) {
            events.send(LaunchEvent.LaunchPhone(it))
          } else {
            events.send(LaunchEvent.LaunchMessage(it))
          }
        }
      }
      is PhoneProxyResult.Error -> {
        // Lookup failures reach the screen as an error event carrying the result message.
        events.send(LaunchEvent.ShowError(res.message))
      }
    }
  }
}
