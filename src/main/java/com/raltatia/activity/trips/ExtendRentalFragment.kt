/*
 * Lets the renter of a rental choose how much longer to keep it, shows the price for that choice
 * and submits the new dropoff date. onCreateView takes the rental from the activity intent or
 * fetches it by id, and then init checks that it may be extended and asks for the longest allowed
 * extension to bound the picker. Each picker change goes through requestPrice, which delays quote
 * calls on a shared Handler and caches results by length in minutes. A confirming tap on the
 * extend button runs extendRental, which posts a RentalUpdatedEvent and finishes the activity on
 * success. Every analytics call builds its properties through the companion's analyticsProperties.
 */
package com.raltatia.activity.trips

import org.greenrobot.eventbus.Subscribe

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.analytics2.TripAnalyticsTracker
import app.common2.AppConstants
import app.common2.EventBus
import app.common.DateUtils
import app.common.RideshareUtil
import dagger.hilt.android.AndroidEntryPoint
import app.events.GetaroundLogoutEvent as LogoutEvent
import ext.formattedStrain
import app.ext.showDialogIfNotShown
import app.network2.RetrofitCallback
import app.rental.model.RentalUpdatedEvent
import app.ralretix.TripDetailButtonsModel
import com.raltatia.activity.BackPressListener
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.LongestExtension
import com.raltatia.api_old.getaround3.model.data.Receipt
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ConfirmingButton
import com.raltatia.widget.DurationPicker
import com.raltatia.widget.SwitchingPaneFrameLayout
import com.raltatia.activity.LoadingDialogFragment as TripExtendingDialog
import java.util.Locale
import javax.inject.Inject
import org.joda.time.Period

@AndroidEntryPoint
class ExtendRentalFragment : ExtendRentalFragmentHiltBase(), HomeButtonIntentProvider, BackPressListener, ScreenTrackable {
    @Inject
    lateinit var tripInstrumentation: TripAnalyticsTracker

    private lateinit var rootView: SwitchingPaneFrameLayout
    private lateinit var durationPicker: DurationPicker
    private lateinit var extensionInfo: TextView
    private lateinit var priceView: TextView
    private lateinit var extendButton: ConfirmingButton
    private lateinit var snackBarContainer: CoordinatorLayout

    /**
     * Shared by all requestPrice calls, so clearing its messages drops any quote request still
     * waiting for its delay to pass.
     */
    private val handler: Handler = Handler()
    /**
     * Keyed by extension length in minutes. A stored null reads the same as a missing key, so a
     * length whose quote had no total is fetched again.
     */
    private val priceCache = SparseArray<String?>()

    /**
     * Stays null until it is parsed from the intent or loaded by id, and most methods return early
     * while it is null.
     */
    private var rental: SmallRental? = null
    private var loadingDialog: TripExtendingDialog? = null

     /**
      * Reasons an extension is refused; the validators return null when extending is allowed.
      */
     enum class ExtensionInfo {
         NON_RENTER,
         INCORRECT_TRIP_TYPE,
     }



     /**
      * dismissAllowingStateLoss lets a network callback close the dialog even after the fragment's
      * state has been saved.
      */
     private fun dismissProgress() {
       if (loadingDialog != null) {
         loadingDialog!!.dismissAllowingStateLoss()
       }
     }

    /**
     * A non-confirming tap only records the apply event, while a confirming tap also submits the
     * extension. rental!! holds because the button is only enabled by requestPrice, which returns
     * early without a rental.
     */
    private fun trackConfirmation(view: View, confirming: Boolean) {
        val period = durationPicker.period
        if (confirming) {
            analyticsManager.recordEvent(AnalyticsEvent.TRIPS_TRIP_EXTEND_CONFIRM_BUTTON_TAPPED,
                analyticsProperties(clock, rental!!, period))
            extendRental()
        } else {
            analyticsManager.recordEvent(AnalyticsEvent.TRIPS_TRIP_EXTEND_APPLY_BUTTON_TAPPED,
                analyticsProperties(clock, rental!!, period))
        }
    }



    /**
     * The dialog is created once and kept in loadingDialog so dismissProgress can reach the same
     * instance later.
     */
    private fun showProgress() {
        if (loadingDialog == null) {
            loadingDialog = TripExtendingDialog.newInstance(R.string.trip_extending)
        }
        loadingDialog?.showDialogIfNotShown(parentFragmentManager, "TripExtendingDialog")
    }

    private fun showPrice(p: String) {
        // The quote total must parse as a float, or toFloat throws NumberFormatException.
        priceView.text = getStringSafely(R.string.total_price, p.toFloat())
    }

    /**
     * Needs the views from onCreateView and a non-null rental; the picker and button stay disabled
     * until the longest-extension call succeeds.
     */
    private fun init() {
        val rental = rental
        if (rental == null) {
            return
        }

        durationPicker.startTime = rental.pickup_date



        // Weekly rideshare rentals move the picker in whole days.
        if (rental.formattedStrain == "RIDESHARE_UBER_WEEKLY") {
            durationPicker.increment = DurationPicker.Increment.ONE_DAY
        }

        val status = DateUtils.tripStatus(clock, rental)
        val callback = object : RetrofitCallback<LongestExtension> {
            // Skips the update if the activity is gone. Otherwise it enables the controls and
            // bounds the picker: if the longest dropoff is 48 hours after the current one, the
            // maximum period is 48 hours. One week is then passed to clampToBounds.
            override fun success(lr: LongestExtension?) {
                val activity = activity
                if (activity == null || activity.isFinishing) {
                    return
                }
                durationPicker.isEnabled = true
                extendButton.isEnabled = true
                // The success path expects a non-null body; lr!! throws otherwise.
                val der = DateUtils.formatPeriod(rental.dropoff_date, lr!!.dropoff_date, DateUtils.periodTypeAlt)
                extensionInfo.text = activity.getString(R.string.extension_time, der)
                extensionInfo.visibility = View.VISIBLE
                val max = Period(rental.dropoff_date, lr.dropoff_date, DateUtils.periodType)
                val min = Period.weeks(1)
                durationPicker.setMaxPeriod(max)
                durationPicker.clampToBounds(min)
                // The picker's starting period is quoted as soon as the extension limit has set it.
                requestPrice(durationPicker.period)
            }

            // After a failure the picker and button stay disabled, and this screen makes no
            // further request.
            override fun failure(error: RetrofitError) {
                if (error != null) {
                    showRetrofitErrorSnackBar(error)
                }
            }
        }
        // Refused rentals get an error text pane. Otherwise the loaded pane shows right away,
        // while its controls wait for the longest-extension reply.
        when (validateRental(rental, status, getaroundConnector.userId, clock)) {
            ExtensionInfo.NON_RENTER -> rootView.showErrorText(R.string.error_extend_non_renter)
            ExtensionInfo.INCORRECT_TRIP_TYPE -> rootView.showErrorText(R.string.error_extend_completed)
            else -> {
                rootView.showPane(R.id.loaded_pane)
                getaroundConnector.getLongestExtension(rental.rental_id, callback)
            }
        }
    }

    private fun extendRental() {
        val rental = rental
        if (rental == null) return
        // Disabled before the call so a second tap cannot submit twice while the request is in
        // flight.
        extendButton!!.isEnabled = false
        showProgress()
        val p = durationPicker!!.period
        // New dropoff is the current dropoff plus the picked period, e.g. a dropoff at 18:00 plus
        // 3 hours gives 21:00.
        val dropoff = rental.dropoff_date.plus(p.toStandardDuration())
        val callback: RetrofitCallback<SmallRental> = object : RetrofitCallback<SmallRental> {
            // The update event and tracking happen even if the activity has since closed; only
            // finish depends on the activity still being alive.
            override fun success(extendedRental: SmallRental?) {
                dismissProgress()
                if (extendedRental != null) {
                            EventBus.post(RentalUpdatedEvent(extendedRental))
                            tripInstrumentation.trackTripExtended(extendedRental)
                }
                val activity = activity
                if (activity == null || activity.isFinishing) {
                    return
                }
                activity.finish()
            }

            // Resets and re-enables the button so the user can confirm again after an error.
            override fun failure(error: RetrofitError) {
                dismissProgress()
                if (error != null) {
                    showRetrofitErrorSnackBar(error)
                }
                extendButton!!.reset()
                extendButton!!.isEnabled = true
            }
        }
        getaroundConnector.updateDropoffDate(rental.rental_id, dropoff, callback)
    }

    private fun requestPrice(p: Period) {
        if (rental == null) {
            return
        }
        // Runs before the cache lookup, so even a cached hit cancels a delayed request for an
        // earlier period.
        handler.removeCallbacksAndMessages(null)
        // Quotes are cached by extension length in minutes
        val ms = p.toStandardMinutes().minutes
        var price: String? = priceCache[ms]
        if (price != null) {
            extendButton!!.isEnabled = true
            showPrice(price)
            return
        }
        // The dropoff is fixed here from p, so the quote is for the period that was picked when
        // the call was queued.
        val dropoff = rental!!.dropoff_date.plus(p.toStandardDuration())
        val callback: RetrofitCallback<Receipt> = object : RetrofitCallback<Receipt> {
            override fun success(receipt: Receipt?) {
                val activity = activity
                if (activity == null || activity.isFinishing) return
                val duration = p.toStandardDuration()
                val currentDuration = durationPicker!!.period.toStandardDuration()
                // Drops stale replies. If 2 hours was requested but the picker now shows 3, this
                // reply is neither shown nor cached.
                if (duration != currentDuration) return
                extendButton!!.isEnabled = true
                var price: String? = null
                if (receipt != null) {
                    price = receipt.total
                }
                if (price != null) {
                    showPrice(price)
                }
                // A reply without a total stores null, which the lookup above treats as a miss.
                priceCache.put(ms, price)
            }

            // Failures are not checked for staleness. They disable the button and clear the price,
            // and nothing is cached.
            override fun failure(error: RetrofitError) {
                if (error != null) {
                    showRetrofitErrorSnackBar(error)
                }
                extendButton!!.isEnabled = false
                priceView!!.text = null
            }
        }
        // The placeholder and the disabled button cover the one-second wait and the network call.
        priceView!!.setText(R.string.calculating_price)
        extendButton!!.isEnabled = false

        // Delay the quote request so quick picker changes only trigger one call
        val runnable = Runnable {  getaroundConnector.getExtensionQuote(rental!!.rental_id, dropoff, callback) }
        // Any picker change within 1000 ms removes this runnable first, so a fast run of changes
        // sends one quote request.
        handler!!.postDelayed(runnable, 1000)
    }

    /**
     * Shows the loading pane while fetching. init returns early on a null result, which leaves
     * that pane showing.
     */
    private fun loadRental(rentalId: String) {
        val callback = object : RetrofitCallback<SmallRental> {
            override fun success(smallRental: SmallRental?) {
                rental = smallRental
                init()
            }

            override fun failure(error: RetrofitError) {
                rootView.showRetrofitError(activity, error, tagAnalyticsManager)
            }
        }
        rootView.showPane(R.id.loading_pane)
        getaroundConnector.getRental(rentalId, callback)
    }

    override fun getHomeButtonIntent(): Intent {
        // Records the cancel event before returning to the trip screen.
        onBackPressed()
        val intent = Intent(activity, TripActivity::class.java)
        if (rental != null) {
            // Same "rental" extra and JSON form that onCreateView reads back through
            // ViewUtil.getIntentObject.
            intent.putExtra("rental", AppConstants.gson.toJson(rental))
        }
        return intent
    }

     override fun getScreenName() = "trip_extend"

    /**
     * Only records the cancel event once a rental is known.
     */
    override fun onBackPressed() {
        val rental = rental ?: return
        analyticsManager.recordEvent(
            AnalyticsEvent.TRIPS_TRIP_EXTEND_CANCEL_BUTTON_TAPPED,
            analyticsProperties(clock, rental)
        )
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_extend_rental, container, false) as SwitchingPaneFrameLayout
        rootView = view
        durationPicker = view.findViewById(R.id.duration_picker)!!
        extensionInfo = rootView.findViewById(R.id.extension_info)!!
        priceView = rootView.findViewById(R.id.price)!!
        extendButton = rootView.findViewById(R.id.extend_button)!!
        snackBarContainer = rootView.findViewById(R.id.snackbar_container)!!

        // Every picker change requests a new quote and resets the confirm button.
        durationPicker.setOnValueChangeListener { p ->
            requestPrice(p)
            extendButton.reset()
        }
        // Both stay disabled until init's longest-extension call succeeds.
        durationPicker.isEnabled = false
        extendButton.isEnabled = false
        extendButton.setListener { v, c ->
            trackConfirmation(v, c)
        }


        // The "rental" JSON extra is tried first and the "rentalId" extra second. With neither, no
        // request is made and the panes are left as inflated.
        rental = ViewUtil.getIntentObject(activity?.intent, "rental", SmallRental::class.java)
        if (rental == null) {
            val rentalId = activity?.intent?.getStringExtra("rentalId")
            if (rentalId != null) {
                loadRental(rentalId)
            }
        } else {
            init()
        }
        return rootView
    }

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        super.onGetaroundLogout(event)
    }

    public override fun onResume() {
        super.onResume()
        // A rental loaded by id after resume is not recorded as a screen view until the next
        // resume.
        if (rental != null) {
            analyticsManager.recordScreen(AnalyticsScreen.TRIPS_TRIP_EXTEND,
                analyticsProperties(clock, rental!!))
        }
    }

    companion object {
        /**
         * The renter check comes first, so a non-renter of a completed trip gets NON_RENTER.
         * Unlike validateRental, completed trips are always refused here.
         */
        fun validateTrip(trip: Trip, tripType: AppConstants.BookingStatus, userId: String?): ExtensionInfo?  {
            return when {
                trip.renter?.id != userId -> ExtensionInfo.NON_RENTER
                tripType == AppConstants.BookingStatus.CANCELED -> ExtensionInfo.INCORRECT_TRIP_TYPE
                tripType == AppConstants.BookingStatus.COMPLETED -> ExtensionInfo.INCORRECT_TRIP_TYPE
                else -> null
            }
        }

        /**
         * A null rental counts as the wrong trip type. A completed rental may still be extended
         * when getIsExtendable allows it for the clock's current time.
         */
        fun validateRental(rental: SmallRental?, tripType: AppConstants.BookingStatus, userId: String?, clock: Clock) : ExtensionInfo? {
            return when {
                rental == null -> ExtensionInfo.INCORRECT_TRIP_TYPE
                rental.renter?.user_id != userId -> ExtensionInfo.NON_RENTER
                tripType == AppConstants.BookingStatus.CANCELED -> ExtensionInfo.INCORRECT_TRIP_TYPE
                tripType == AppConstants.BookingStatus.COMPLETED -> {
                    if(!TripDetailButtonsModel.getIsExtendable(rental,clock.newDateTime()))
                        ExtensionInfo.INCORRECT_TRIP_TYPE
                    else
                        null
                }
                else -> null
            }
        }

        /**
         * EXTEND_BY is in whole minutes, e.g. a one-day period gives "1440". TRIP_TYPE is the
         * lowercased status name.
         */
        fun analyticsProperties(clock: Clock, rental: SmallRental, extendBy: Period? = null) : MutableMap<AnalyticsProperty, String> {
            val props : MutableMap<AnalyticsProperty, String> = mutableMapOf(
                AnalyticsProperty.TRIP_ID to rental.request_id,
                AnalyticsProperty.TRIP_TYPE to DateUtils.tripStatus(clock, rental).name.lowercase(Locale.getDefault()),
                AnalyticsProperty.START_TIME to DateUtils.timeFormatShort.print(rental.pickup_date),
                AnalyticsProperty.END_TIME to DateUtils.timeFormatShort.print(rental.dropoff_date),
                AnalyticsProperty.USE to if (RideshareUtil.isRideshare(rental)) "rideshare" else "carshare")
            if (extendBy != null) { props[AnalyticsProperty.EXTEND_BY] = extendBy.toStandardMinutes().minutes.toString() }
            return props
        }
    }

    /**
     * Routes error snackbars into this layout's snackBarContainer.
     */
    override fun showRetrofitErrorSnackBar(error: RetrofitError?) {
        showRetrofitErrorSnackBar(error, snackBarContainer)
    }
}
