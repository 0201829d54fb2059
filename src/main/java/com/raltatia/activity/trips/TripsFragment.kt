/*
 * Shows the user's trip list, records analytics for list loads and per-trip button taps, and
 * routes two actions out of the list. A car-key tap stores the tapped rental and trip, then runs a
 * Bluetooth permission check whose success callback opens car access with those stored values. A
 * rental change stores the rental and offers a claim dialog, and confirming it opens a web form
 * prefilled from that rental and the signed-in user. Loading goes fetchData, then reloadRentals,
 * then TripsListCallback, which updates the list and switches to the logged-in pane. The event
 * handlers only attach @Subscribe and defer to the base class.
 */
package com.raltatia.activity.trips

import org.greenrobot.eventbus.Subscribe

import alert.TwoButtonViewModel
import app.analytics2.BluetoothPermissionAnalytics
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import auth.ProviderError
import auth.ProviderRef
import com.raltatia.activity.ActionDialog
import com.raltatia.activity.webview.FormWebViewActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.network.error.ErrorBody
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.Clock
import app.common.DateUtils
import app.common.RideshareUtil
import app.common2.AppConstants
import app.dialog.BluetoothEnabler
import app.events.ErrorMessage
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.ext.showDialogIfNotShown
import app.featureflags.FeatureFlag
import java.util.Locale
import javax.inject.Inject
import app.network2.RetrofitCallback
import app.rental.model.FacebookLoginPermissionsDeniedEvent
import app.rental.model.GetaroundLoginAfterFacebookEvent
import app.rental.model.GetaroundLoginEvent
import login.GetaroundNoSuchUserEvent
import app.rental.model.RentalUpdatedEvent

/**
 * The fragment is registered both as the adapter's button listener in onCreateView and as the
 * claim dialog's listener, so taps and dialog clicks come back into its own methods.
 */
internal class TripsFragment : TripsFragmentHiltBase(), TripButtonBar.TripActionListener, ActionDialog.ActionDialogListener {

    @Inject
    lateinit var bluetoothInstrumentation: BluetoothPermissionAnalytics

    /**
     * Scoped to the hosting activity, so the view model outlives this fragment's view; it is
     * passed to BluetoothEnabler as its bottom sheet view model.
     */
    private val viewModel by activityViewModels<TwoButtonViewModel>()
    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var bluetoothPermissionDelegate: BluetoothEnabler
    /**
     * Written by onRentalChanged and onCarkitKey and read later by the permission callback or
     * onConfirmClick, so it always holds the most recently tapped rental.
     */
    private var selectedRental: SmallRental? = null
    private var selectedTrip: Trip? = null

    companion object {

        // Generates map of analytics params. USE: (carshare/rideshare), TRIP_ID, TRIP_TYPE and optionally CAR_ID
        fun analyticsParams(
            clock: Clock,
            rental: SmallRental,
            includeCarId: Boolean = false
        ): Map<AnalyticsProperty, String?> {
            // Values may be null when the rental lacks a request id or car, which is why the map
            // type allows null. TRIP_TYPE is the name of the DateUtils.tripStatus enum, lowercased
            // with the default locale.
            val params = mutableMapOf(

                // Unique trip identifier
                AnalyticsProperty.TRIP_ID to rental.request_id,

                // trip status
                AnalyticsProperty.TRIP_TYPE to DateUtils.tripStatus(clock, rental).name.lowercase(Locale.getDefault()),

                // wether trip was carshare or rideshare
                AnalyticsProperty.USE to when {
                    RideshareUtil.isRideshare(rental) -> "rideshare"
                    else -> "carshare"
                }
            )

            // Only onSearch and onRentAgain pass true. A rental with no car yields a null CAR_ID,
            // which the callers then drop.
            if (includeCarId) {
                params[AnalyticsProperty.CAR_ID] = rental.car?.car_id
            }

            return params
        }

        // Generates map of analytics params. ERROR_CODE: error type, or "Unknown"
        fun errorParams(error: RetrofitError): Map<AnalyticsProperty, String> {
            // When no error type string can be read, "Unknown" is reported instead.
            val errorCode = ErrorBody.getErrorTypeString(error)

            return mutableMapOf(
                AnalyticsProperty.ERROR_CODE to if (errorCode == null) "Unknown" else errorCode,
            )
        }

        // Generates map of analytics params. NUMBER_OF_TRIPS: count of trips
        fun tripCountParams(trips: List<SmallRental>?): Map<AnalyticsProperty, String> {
            // A null list counts as zero; for example, three rentals give "3" and null gives "0".
            return mutableMapOf(
                // number of total trips
                AnalyticsProperty.NUMBER_OF_TRIPS to (trips?.size ?: 0).toString(),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs an attached context; a null context or service makes this cast throw during
        // onCreate.
        bluetoothManager = this.context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Built in onCreate so it exists before onViewCreated and onActivityResult call into it.
        // On success it opens car access with the rental and trip stored by the last onCarkitKey
        // and the flag value read at that moment, and it does nothing if the fragment has no
        // activity by then.
        bluetoothPermissionDelegate = BluetoothEnabler(
            fragment = this,
            bluetoothManager = bluetoothManager,
            launchDarklyManager = launchDarklyManager,
            instrumentation = bluetoothInstrumentation,
            gaBottomSheetViewModel = viewModel,
            onPermissionVerified = {
                activity?.let { context ->
                    CarAccessActivity.start(context, selectedRental, selectedTrip, launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR))
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // If the adapter is null, no button callbacks reach this fragment.
        adapter?.setListener(this)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dialog results can only be observed once the view exists, so this waits for
        // onViewCreated.
        bluetoothPermissionDelegate.observeDialogResults()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request and result codes are forwarded; the intent data is not used.
        bluetoothPermissionDelegate.onActivityResult(requestCode, resultCode)
    }

    // region Refresh related methods

    protected override fun fetchData() {
        // A user-triggered refresh: the tap is logged, then a forced reload starts.
        analyticsManager.recordEvent(AnalyticsEvent.TRIPS_LIST_OF_TRIPS_REFRESH_BUTTON_TAPPED)
        reloadRentals(true)
    }

    /**
     * forceRefresh separates user refreshes from other loads. Only forced loads record started,
     * completed and failed events, while a non-forced success records a screen view instead.
     */
    override fun reloadRentals(forceRefresh: Boolean) {
        if (forceRefresh) {
            analyticsManager.recordEvent(AnalyticsEvent.TRIPS_LIST_OF_TRIPS_REFRESH_PROCESS_STARTED)
        }

        getaroundConnector.loadRentals(
            null,
            TripsListCallback(forceRefresh, this)
        )
    }

    /**
     * A nested, non-inner class, so it reaches the fragment only through the reference passed in.
     */
    private class TripsListCallback constructor(private val forceRefresh: Boolean, private val fragment: TripsFragment) : RetrofitCallback<List<SmallRental>> {

        override fun success(rentals: List<SmallRental>?) {
            if (forceRefresh) {
                fragment.analyticsManager.recordEvent(AnalyticsEvent.TRIPS_LIST_OF_TRIPS_REFRESH_PROCESS_COMPLETED)
            } else {
                // For example, a non-forced load returning five rentals records the screen with
                // NUMBER_OF_TRIPS "5".
                fragment.analyticsManager.recordScreen(AnalyticsScreen.TRIPS_LIST_OF_TRIPS, tripCountParams(rentals).toMutableMap())
            }

            // The list is updated before the logged-in pane is shown, so the pane never appears
            // with stale data.
            fragment.updateRentals(rentals)
            fragment.showPane(R.id.logged_in_pane)
        }

        override fun failure(error: RetrofitError) {
            if (error != null) {
                if (forceRefresh) {
                    fragment.analyticsManager.recordEvent(AnalyticsEvent.TRIPS_LIST_OF_TRIPS_REFRESH_PROCESS_FAILED, errorParams(error).toMutableMap())
                }

                // Errors are shown on every failed load, forced or not. Nothing is shown if
                // rootView is null.
                fragment.rootView?.showRetrofitError(fragment.activity, error, fragment.tagAnalyticsManager)
            }
        }
    }

    // endregion

    override fun onResume() {
        super.onResume()

        // Records the screen only when the logged-in pane is current, counting allRentals; a null
        // list reports "0".
        if (rootView!!.getCurrentPane() == R.id.logged_in_pane) {
            analyticsManager.recordScreen(AnalyticsScreen.TRIPS_LIST_OF_TRIPS, tripCountParams(allRentals).toMutableMap())
        }
    }

    @Subscribe
    override fun onApiErrorEvent(event: ErrorMessage) {
        super.onApiErrorEvent(event)
    }

    @Subscribe
    override fun onFacebookLoginPermissionsDeniedEvent(event: FacebookLoginPermissionsDeniedEvent) {
        super.onFacebookLoginPermissionsDeniedEvent(event)
    }

    @Subscribe
    override fun onGetaroundLoginAfterFacebookEvent(event: GetaroundLoginAfterFacebookEvent) {
        super.onGetaroundLoginAfterFacebookEvent(event)
    }

    @Subscribe
    override fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        super.onGetaroundLoginEvent(event)
    }

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        super.onGetaroundLogout(event)
    }

    @Subscribe
    override fun onGetaroundNoSuchUser(event: GetaroundNoSuchUserEvent?) {
        super.onGetaroundNoSuchUser(event)
    }

    @Subscribe
    override fun onRentalUpdated(event: RentalUpdatedEvent) {
        super.onRentalUpdated(event)
    }

    @Subscribe
    override fun onSignInCanceledEvent(event: ProviderRef) {
        super.onSignInCanceledEvent(event)
    }

    @Subscribe
    override fun onSignInErrorEvent(event: ProviderError) {
        super.onSignInErrorEvent(event)
    }

    /**
     * The stored rental is the one onConfirmClick later uses to build the claim form URL.
     */
    override fun onRentalChanged(rental: SmallRental) {
        selectedRental = rental
        showClaimDialog()
    }

    /**
     * The rental travels to TripActivity as a JSON string under "rental", serialized with the
     * shared Gson instance.
     */
    override fun createRentalIntent(rental: SmallRental): Intent {
        val intent = Intent(activity, TripActivity::class.java)
        intent.putExtra("rental", AppConstants.gson.toJson(rental))
        return intent
    }

    override fun onSearch(rental: SmallRental) {
        // Null values are filtered out and the rest unwrapped, so the recorded map holds only
        // non-null strings; for example, a rental with no car sends no CAR_ID.
        analyticsManager.recordEvent(AnalyticsEvent.TRIPS_TRIP_ENTRY_SEARCH_AGAIN_BUTTON_TAPPED, analyticsParams(clock, rental!!, true).filterValues { it != null }.mapValues { it.value!! }.toMutableMap())
    }

    override fun onExtend(rental: SmallRental) {
        analyticsManager.recordEvent(AnalyticsEvent.TRIPS_TRIP_ENTRY_EXTEND_BUTTON_TAPPED, analyticsParams(clock, rental!!).filterValues { it != null }.mapValues { it.value!! }.toMutableMap())
    }

    override fun onRentAgain(rental: SmallRental) {
        analyticsManager.recordEvent(AnalyticsEvent.TRIPS_TRIP_ENTRY_RENT_AGAIN_BUTTON_TAPPED, analyticsParams(clock, rental!!, true).filterValues { it != null }.mapValues { it.value!! }.toMutableMap())
    }

    override fun onInspect(rental: SmallRental) {
        analyticsManager.recordEvent(AnalyticsEvent.TRIPS_TRIP_ENTRY_INSPECT_BUTTON_TAPPED, analyticsParams(clock, rental!!).filterValues { it != null }.mapValues { it.value!! }.toMutableMap())
    }

    /**
     * The rental and trip are stored before permissions are requested, because the
     * verified-permission callback reads them asynchronously.
     */
    override fun onCarkitKey(rental: SmallRental, trip: Trip?) {
        analyticsManager.recordEvent(AnalyticsEvent.TRIPS_TRIP_ENTRY_CAR_KEY_BUTTON_TAPPED, analyticsParams(clock, rental!!).filterValues { it != null }.mapValues { it.value!! }.toMutableMap())
        selectedRental = rental
        selectedTrip = trip
        bluetoothPermissionDelegate.requestPermissions()
    }

    override fun onStartTrip() {
    }

    override val layoutId: Int
        get() = R.layout.fragment_trips

    override fun getScreenName(): String {
        return "trips_feed"
    }

    /**
     * The "TAG_TRIPS_CLAIM" tag is matched again in onConfirmClick to recognise clicks coming from
     * this dialog.
     */
    private fun showClaimDialog() {
        (ActionDialog.newInstance(
                R.string.submit_a_claim_title,
                R.string.submit_a_claim_msg,
                R.string.submit_a_claim_yes,
                iconId = R.drawable.ic_dialog_submit_claim,
                listener = this
            )).showDialogIfNotShown(requireActivity().supportFragmentManager,
            "TAG_TRIPS_CLAIM"
        )
    }

    override fun onCancelClick(tag: String?, userData: Bundle?) {
        // Do nothing
    }

    /**
     * Only the claim tag is handled. When buildClaimFormUrl returns null, confirming opens
     * nothing.
     */
    override fun onConfirmClick(tag: String?, userData: Bundle?) {
        when (tag) {
            "TAG_TRIPS_CLAIM" -> {
                val formUrl = buildClaimFormUrl(selectedRental)
                if (formUrl != null) {
                    startActivity(FormWebViewActivity.createIntent(requireContext(), formUrl))
                }
            }
        }
    }

    /**
     * Returns null if the rental, car id, car name, request id or signed-in user is missing. A
     * missing name, email or phone becomes an empty value instead.
     */
    private fun buildClaimFormUrl(rental: SmallRental?): String? {
        if (rental == null) return null
        val carId = rental.car?.car_id ?: return null
        val carName = rental.car?.car_name ?: return null
        val requestId = rental.request_id ?: return null
        val isRideshare = if (RideshareUtil.isRideshare(rental)) "Yes" else "No"
        val user = userProvider.user ?: return null

        val userId = user.id
        // Uri.encode escapes reserved characters; for example, "+1 555" becomes "%2B1%20555". The
        // request id and user id are appended without encoding.
        val fullName = Uri.encode(user.name?.full ?: "")
        val email = Uri.encode(user.email ?: "")
        val phone = Uri.encode(user.phone_number ?: "")

        val fullUrl = StringBuilder()

        // Each value follows its fixed query key in order; the first key is sent with an empty
        // value.
        fullUrl.append("https://FORM_ID.paperform.co/?enjle=")
            .append("&b6cqh=").append(Uri.encode(carName))
            .append("&443qq=").append(Uri.encode(carId))
            .append("&c2dd2=").append(requestId)
            .append("&3a6ei=").append(isRideshare)
            .append("&7124u=").append(userId)
            .append("&5vqa6=").append(fullName)
            .append("&fo3h5=").append(email)
            .append("&bvs1s=").append(phone)

        // The name, email and phone are appended a second time under different keys, followed by
        // two constant answers.
        fullUrl.append("&fue2v=").append(fullName)
            .append("&8m8fo=").append(email)
            .append("&elb09=").append(phone)
            .append("&15cue=").append("renter")
            .append("&4mjh=").append("No")

        return fullUrl.toString()
    }
}
