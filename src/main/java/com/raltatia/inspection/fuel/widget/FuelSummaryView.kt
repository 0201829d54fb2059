/*
 * Combines two FuelSectionView children in one summary, one for BrariNor fuel data and one for
 * self-reported fuel data, with a divider between them. setupObd2FuelView reads an Obd2FuelStatus,
 * stores two flags, and decides which sections, report-error rows and divider are visible. Several
 * later setters route to a section by those flags, so setupObd2FuelView must run before them.
 * setViewModels must run before setupObd2FuelView, because the self-reported title depends on
 * renterMode. Tapping the info icon fires the SignalViewModel.
 */
package com.raltatia.inspection.fuel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ext.hide
import ext.onClick
import ext.show
import ext.visibleOrGone
import com.raltatia.android.R
import com.raltatia.inspection.receipt.Obd2FuelStatus
import fuel.summary.FuelPolicyUri
import ui.events.SignalViewModel
import ui.events.UrlViewModel

class FuelSummaryView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val rootView: View
    private val connectSummary: FuelSectionView
    private val selfReportedSummary: FuelSectionView

    private var viewModel: SignalViewModel? = null

    /**
     * Set only by setupObd2FuelView; until then both are false, and flag-routed calls go to
     * selfReportedSummary.
     */
    private var obd2Connected = false
    private var hasSelfReportedFuel = false
    /**
     * Read only when setupObd2FuelView picks the self-reported title.
     */
    private var renterMode = false

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.fuel_recording_summary, this, true)
        connectSummary = rootView.findViewById(R.id.view_connect_summary)!!
        selfReportedSummary = rootView.findViewById(R.id.view_self_reported_summary)!!
        // Only the bottom padding comes from fuel_summary_vertical_padding; the other sides become
        // zero.
        setPadding(
            0, 0, 0,
            resources.getDimensionPixelSize(R.dimen.fuel_summary_vertical_padding)
        )
        // Safe call: taps before setViewModels do nothing.
        rootView.findViewById<View>(R.id.image_info)!!.onClick {
            viewModel?.fire()
        }
    }

    fun hideSummary() {
        hide()
    }

    fun hideWarnings() {
        connectSummary.setWarningVisible(false)
        selfReportedSummary.setWarningVisible(false)
    }

    /**
     * The same UrlViewModel goes to both sections, so thumbnail taps in either one reach a single
     * consumer.
     */
    fun setViewModels(
        renterMode: Boolean,
        viewModel: SignalViewModel,
        sectionViewModel: UrlViewModel
    ) {
        this.viewModel = viewModel
        this.renterMode = renterMode
        connectSummary.setViewModel(sectionViewModel)
        selfReportedSummary.setViewModel(sectionViewModel)
    }

    /**
     * Routes to the connect section when BrariNor data is present and to the self-reported one
     * otherwise; setFuelLinkText, showWarningVisible and setWarning route the same way.
     */
    fun setFuelInfoText(resId: Int, appendInfo: String) {
        if (obd2Connected) {
            connectSummary.setFuelInfoText(resId, appendInfo)
        } else {
            selfReportedSummary.setFuelInfoText(resId, appendInfo)
        }
    }

    /**
     * Matches the section whose report-error row setupObd2FuelView shows. Self-reported is used
     * whenever it has data or BrariNor data is absent; the connect section is used only for
     * BrariNor data without self-reported data.
     */
    fun setReportErrorText(linkResId: Int, textResId: Int, reportUri: FuelPolicyUri) {
        if (hasSelfReportedFuel || !obd2Connected) {
            selfReportedSummary.setReportErrorText(linkResId, textResId, reportUri)
        } else {
            connectSummary.setReportErrorText(linkResId, textResId, reportUri)
        }
    }

    fun setFuelLinkText(linkResId: Int, textResId: Int, fuelUri: FuelPolicyUri) {
        if (obd2Connected) {
            connectSummary.setFuelLinkText(linkResId, textResId, fuelUri)
        } else {
            selfReportedSummary.setFuelLinkText(linkResId, textResId, fuelUri)
        }
    }

    fun showWarningVisible() {
        if (obd2Connected) {
            connectSummary.setWarningVisible(true)
        } else {
            selfReportedSummary.setWarningVisible(true)
        }
    }

    /**
     * Only undoes hideSummary; section contents and flags stay as they are.
     */
    fun reset() {
        show()
    }

    /**
     * BrariNor setters always target connectSummary, and self-reported setters and both image
     * setters always target selfReportedSummary, whatever the flags hold.
     */
    fun setEndTripBrariNorLevel(message: String) {
        connectSummary.setEndTripFuelLevel(message)
    }

    fun setEndTripBrariNorText(resId: Int) {
        connectSummary.setEndTripFuelMessage(resId)
    }

    fun setEndTripImage(url: String) {
        selfReportedSummary.setEndTripFuelImage(url)
    }

    fun setEndTripSelfReportedFuelLevel(message: String) {
        selfReportedSummary.setEndTripFuelLevel(message)
    }

    fun setEndTripSelfReportedFuelText(resId: Int) {
        selfReportedSummary.setEndTripFuelMessage(resId)
    }

    fun setStartTripBrariNorLevel(message: String) {
        connectSummary.setStartFuelLevel(message)
    }

    /**
     * Passes a string resource id to the Int overload of setStartFuelLevel, which also enables the
     * level view.
     */
    fun setStartTripBrariNorText(resId: Int) {
        connectSummary.setStartFuelLevel(resId)
    }

    /**
     * Makes the start thumbnail visible before loading the url.
     */
    fun setStartTripImage(url: String) {
        selfReportedSummary.setStartTripFuelImageVisible(true)
        selfReportedSummary.setStartTripFuelImage(url)
    }

    fun setStartTripSelfReportedFuelLevel(message: String) {
        selfReportedSummary.setStartFuelLevel(message)
    }

    fun setStartTripSelfReportedFuelText(resId: Int) {
        selfReportedSummary.setStartFuelLevel(resId)
    }

    fun setWarning(resId: Int) {
        if (obd2Connected) {
            connectSummary.setWarningMessage(resId)
        } else {
            selfReportedSummary.setWarningMessage(resId)
        }
    }

    /**
     * Example: BrariNor data alone gives a visible connect section with its report-error row, a
     * gone self-reported section and no divider. Both kinds of data show both sections and the
     * divider, with the report-error row only in the self-reported section. Neither leaves both
     * sections gone.
     */
    fun setupObd2FuelView(obd2FuelStatus: Obd2FuelStatus) {
        obd2Connected = obd2FuelStatus.hasBrariNorData
        hasSelfReportedFuel = obd2FuelStatus.hasSelfReportedData

        if (obd2Connected) {
            connectSummary.setSessionTitle(R.string.fuel_connect_title)
            // reset only drops thumbnail clickability; the connect section then hides both
            // thumbnails.
            connectSummary.reset()
            connectSummary.setStartTripFuelImageVisible(false)
            connectSummary.setEndTripFuelImageVisible(false)
            connectSummary.setReportErrorVisible(false)
        }

        if (hasSelfReportedFuel) {
            selfReportedSummary.setSessionTitle(
                if (renterMode) R.string.fuel_renter_reported_title else R.string.fuel_self_reported_title
            )
            // Shown here first; the visibleOrGone call below then applies the same result.
            selfReportedSummary.show()
            selfReportedSummary.reset()
            selfReportedSummary.setStartTripFuelImageVisible(true)
            selfReportedSummary.setEndTripFuelImageVisible(true)
            selfReportedSummary.setWarningVisible(false)
            selfReportedSummary.setReportErrorVisible(true)
        } else {
            // This branch shows the connect report-error row and hides the self-reported one.
            connectSummary.setReportErrorVisible(true)
            selfReportedSummary.setReportErrorVisible(false)
        }

        connectSummary.visibleOrGone(obd2Connected)
        selfReportedSummary.visibleOrGone(hasSelfReportedFuel)
        rootView.findViewById<View>(R.id.view_connect_divider)!!.visibleOrGone(obd2Connected && hasSelfReportedFuel)
    }
}
