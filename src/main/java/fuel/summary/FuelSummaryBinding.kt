/*
 * Connects a trip fuel view model to a fuel summary widget for the lifetime of a lifecycle owner.
 * Each LiveData field drives one part of the widget, such as start and end fuel levels, photos,
 * warnings and links. Photo URL events from the section view model are routed back through the
 * trip view model and then open a photo viewer. A trigger from the redesign view model opens a
 * bottom sheet built from the presenter's fuel policy info. A null widget means no observers are
 * registered at all.
 */
package fuel.summary

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.common.FuelLinkFormatter
import app.ext.observeEvent
import app.ext.observeEventValue
import com.raltatia.activity.TrackedActivity
import com.raltatia.activity.trips.PhotoViewerActivity
import com.raltatia.android.R
import com.raltatia.inspection.fuel.widget.FuelSummaryView
import com.raltatia.inspection.receipt.FuelSummaryPresenter
import ui.events.SignalViewModel
import ui.events.UrlViewModel

class FuelSummaryBinding {
    companion object FuelSummaryBinder {
        fun bind(
            context: Context,
            manager: FragmentManager?,
            redesignEnabled: Boolean,
            viewModel: TripFuelViewModel,
            redesignViewModel: SignalViewModel,
            sectionViewModel: UrlViewModel,
            lifecycleOwner: LifecycleOwner,
            view: FuelSummaryView?,
            fuelSummaryPresenter: FuelSummaryPresenter
        ) {
            // With no widget, nothing is bound, so neither event stream is consumed by this
            // binding.
            if (view == null) {
                return
            }
            // LiveData sends the latest value to an observer when it registers on a started owner.
            // So the view setters below may run during this call, after the view models have been
            // set here.
            view.setViewModels(redesignEnabled, redesignViewModel, sectionViewModel)
            viewModel.obd2FuelStatus.observe(
                lifecycleOwner,
                Observer {
                    view.setupObd2FuelView(it)
                }
            )

            viewModel.targetFuelLevel.observe(
                lifecycleOwner,
                Observer {
                    // When a percentage is present, messageId is used as a format string with one
                    // integer argument. toInt drops any fraction, so 62.9 is shown as 62.
                    if (it.fuelPercentage != null) {
                        view.setStartTripBrariNorLevel(
                            context.getString(
                                it.messageId,
                                it.fuelPercentage.toInt()
                            )
                        )
                    } else {
                        // Without a percentage, the message resource is passed on as is and no
                        // number is filled in.
                        view.setStartTripBrariNorText(it.messageId)
                    }
                }
            )

            viewModel.currentFuelLevel.observe(
                lifecycleOwner,
                Observer {
                    if (it.fuelPercentage != null) {
                        view.setEndTripBrariNorLevel(
                            context.getString(
                                it.messageId,
                                it.fuelPercentage.toInt()
                            )
                        )
                    } else {
                        view.setEndTripBrariNorText(it.messageId)
                    }
                }
            )

            // Section URL events are not opened here. They are sent into the trip view model's
            // photoUrlEvent, so every photo launch goes through the single observer further down.
            observeEvent(sectionViewModel.urlEvents, lifecycleOwner) {
                viewModel.setPhotoUrlEvent(it)
            }

            observeTrigger(redesignViewModel.trigger, lifecycleOwner) {
                // Uses the manager and context captured by bind, so the sheet is only shown if the
                // manager is not null.
                showFuelSummarySheet(context, fuelSummaryPresenter, viewModel, manager)
            }

            observeEvent(viewModel.photoUrlEvent, lifecycleOwner) {
                val intent = Intent(context, PhotoViewerActivity::class.java).apply {
                    putExtra("photoUrls", it)
                    // The context may not be an Activity. Android requires NEW_TASK to start an
                    // activity from a context that is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }

            // A true value resets the widget and a false value hides it. This is the only observer
            // here that can undo a hide.
            viewModel.fuelRequired.observe(
                lifecycleOwner,
                Observer { isVisible ->
                    if (isVisible) view.reset() else view.hideSummary()
                }
            )

            viewModel.startPhotoUrl.observe(
                lifecycleOwner,
                Observer {
                    view.setStartTripImage(it.url)
                }
            )

            viewModel.startFuelLevel.observe(
                lifecycleOwner,
                Observer {
                    if (it.fuelPercentage != null) {
                        view.setStartTripSelfReportedFuelLevel(
                            context.getString(
                                it.messageId,
                                it.fuelPercentage.toInt()
                            )
                        )
                    } else {
                        view.setStartTripSelfReportedFuelText(it.messageId)
                    }
                }
            )

            viewModel.endPhotoUrl.observe(
                lifecycleOwner,
                Observer {
                    view.setEndTripImage(it.url)
                }
            )

            viewModel.endFuelLevel.observe(
                lifecycleOwner,
                Observer {
                    if (it.fuelPercentage != null) {
                        view.setEndTripSelfReportedFuelLevel(
                            context.getString(
                                it.messageId,
                                it.fuelPercentage.toInt()
                            )
                        )
                    } else {
                        view.setEndTripSelfReportedFuelText(it.messageId)
                    }
                }
            )

            // This observer only hides the summary. A true value leaves the widget as the other
            // observers set it.
            viewModel.fuelCheckEnabled.observe(
                lifecycleOwner,
                Observer { enabled ->
                    if (!enabled)view.hideSummary()
                }
            )

            viewModel.fuelWarningText.observe(
                lifecycleOwner,
                Observer {
                    // The link form needs both a link string id and a non-empty uri string. A null
                    // uri makes isNullOrEmpty true, so the uri is known to be non-null at the !!
                    // below.
                    if (it.linkStringId != null && !it.uri?.uriString.isNullOrEmpty()) {
                        view.setFuelLinkText(it.messageId, it.linkStringId, it.uri!!)
                    } else {
                        // If either link part is missing, only the plain warning message is shown.
                        view.setWarning(it.messageId)
                    }
                }
            )

            viewModel.additionalChargingText.observe(
                lifecycleOwner,
                Observer {
                    view.setFuelInfoText(it.messageId, it.pricePerUnit)
                }
            )

            viewModel.errorClickableText.observe(
                lifecycleOwner,
                Observer {
                    // There is no fallback here. Without a link id or uri, the report error text
                    // is left unchanged.
                    if (it.linkStringId != null && !it.uri?.uriString.isNullOrEmpty()) {
                        view.setReportErrorText(it.messageId, it.linkStringId, it.uri!!)
                    }
                }
            )

            viewModel.fuelLevelAvailable.observe(
                lifecycleOwner,
                Observer {
                    // True shows the warnings and false hides them. Both calls run on every
                    // change, not just once.
                    if (it) view.showWarningVisible() else view.hideWarnings()
                }
            )
        }
        private fun showFuelSummarySheet(
            context: Context?,
            presenter: FuelSummaryPresenter,
            viewModel: TripFuelViewModel,
            manager: FragmentManager?
        ) {
            // Reads the current values at trigger time, not while observing. Either value is null
            // if that LiveData has not been set yet, and the presenter receives that null.
            val fuelPolicyInfo = presenter.getFuelPolicyInfo(
                viewModel.fuelPhotoRequired.value,
                viewModel.fuelWarningVisible.value
            )

            // The presenter must return a non-null linkStringId and uri, or the !! calls throw. A
            // null manager means no sheet is shown, and a null context gives an empty message.
            manager?.let { notNullManager ->
                TrackedActivity.Builder()
                    .setTitleId(R.string.fuel_summary_bottom_sheet_title)
                    .setMessage(
                        context?.let { notNullContext ->
                            FuelLinkFormatter.format(
                                notNullContext,
                                fuelPolicyInfo.messageId,
                                fuelPolicyInfo.linkStringId!!,
                                Uri.parse(fuelPolicyInfo.uri!!.uriString)
                            )
                        } ?: ""
                    )
                    .setMessageClickable(true)
                    .setOkayId(R.string.okay)
                    .setCloseButtonEnabled(false)
                    .build()
                    .show(notNullManager, "Fuel Summary")
            }
        }
    }
}

// The event observers in the call form this binding uses (the LiveData first).
private fun <T> observeEvent(liveData: androidx.lifecycle.LiveData<app.common.Event<T>>, owner: LifecycleOwner, fn: (T) -> Unit) =
    liveData.observeEventValue(owner, fn)

/**
 * A trigger carries no value, so the callback takes no argument.
 */
private fun observeTrigger(liveData: androidx.lifecycle.LiveData<app.common.Event<Unit>>, owner: LifecycleOwner, fn: () -> Unit) =
    liveData.observeEvent(owner, fn)
