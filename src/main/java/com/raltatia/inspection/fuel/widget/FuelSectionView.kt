/*
 * Builds one fuel summary section from an inflated layout: start-trip and end-trip fuel level
 * texts, an optional photo thumbnail for each, a linkified warning text and a report-error link. A
 * parent view fills it through the setters, and each setter looks its child view up by id in
 * rootView on every call. Tapping a thumbnail posts that thumbnail's URL to the UrlViewModel
 * passed to setViewModel. Thumbnails start unclickable and become clickable only once an image URL
 * is set.
 */
package com.raltatia.inspection.fuel.widget

import android.content.Context
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.FuelLinkFormatter
import ext.gone
import ext.hide
import ext.onClick
import ext.show
import ext.visibleOrGone
import com.raltatia.android.R
import com.raltatia.widget.ProportionalImageView
import com.raltatia.widget.RoundedCornersTransform
import fuel.summary.FuelPolicyUri
import ui.events.UrlViewModel

class FuelSectionView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as parent and attached, so every child lookup goes through it.
     */
    private val rootView: View

    /**
     * Null until setViewModel is called; thumbnail taps use a safe call, so taps before then are
     * ignored.
     */
    private var sectionViewModel: UrlViewModel? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.fuel_recording_summary_section, this, true)

        // LinkMovementMethod lets clickable spans from FuelLinkFormatter inside these two texts
        // react to touches; without it the links would show but not respond.
        rootView.findViewById<TextView>(R.id.text_fuel_warning)!!.isClickable = true
        rootView.findViewById<TextView>(R.id.text_fuel_warning)!!.movementMethod = LinkMovementMethod.getInstance()

        rootView.findViewById<TextView>(R.id.text_fuel_report_error)!!.isClickable = true
        rootView.findViewById<TextView>(R.id.text_fuel_report_error)!!.movementMethod = LinkMovementMethod.getInstance()

        // Kept unclickable until setStartTripFuelImage or setEndTripFuelImage loads a URL.
        rootView.findViewById<ProportionalImageView>(R.id.image_start_trip_fuel)!!.isClickable = false
        rootView.findViewById<ProportionalImageView>(R.id.image_end_trip_fuel)!!.isClickable = false
        // One RoundedCornersTransform instance, built from the corner_radius dimension in pixels,
        // is shared by both thumbnails.
        val radius = resources.getDimensionPixelSize(R.dimen.corner_radius)
        val transform = RoundedCornersTransform(radius)
        rootView.findViewById<ProportionalImageView>(R.id.image_start_trip_fuel)!!.setTransform(transform)
        rootView.findViewById<ProportionalImageView>(R.id.image_end_trip_fuel)!!.setTransform(transform)
    }

    fun setViewModel(sectionViewModel: UrlViewModel) {
        this.sectionViewModel = sectionViewModel
    }

    /**
     * resId must be a format string taking one argument, which appendInfo fills.
     */
    fun setFuelInfoText(resId: Int, appendInfo: String) {
        rootView.findViewById<TextView>(R.id.text_fuel_info)!!.text = context.getString(resId, appendInfo)
    }

    /**
     * The link resource, the format resource and the parsed report URI go to FuelLinkFormatter,
     * and its result becomes the tappable report-error text.
     */
    fun setReportErrorText(link: Int, format: Int, reportUri: FuelPolicyUri) {
        rootView.findViewById<TextView>(R.id.text_fuel_report_error)!!.text = FuelLinkFormatter.format(
            context, link, format, Uri.parse(reportUri.uriString)
        )
    }

    /**
     * Writes into the same text view as setWarningMessage, so whichever of the two runs last
     * decides its content.
     */
    fun setFuelLinkText(link: Int, text: Int, fuelUri: FuelPolicyUri) {
        rootView.findViewById<TextView>(R.id.text_fuel_warning)!!.text = FuelLinkFormatter.format(
            context, link, text, Uri.parse(fuelUri.uriString)
        )
    }

    /**
     * Thumbnails toggle with show and hide, while the text rows use visibleOrGone.
     */
    fun setEndTripFuelImageVisible(show: Boolean) {
        if (show) rootView.findViewById<View>(R.id.image_end_trip_fuel)!!.show() else rootView.findViewById<View>(R.id.image_end_trip_fuel)!!.hide()
    }

    fun setReportErrorVisible(show: Boolean) {
        rootView.findViewById<View>(R.id.text_fuel_report_error)!!.visibleOrGone(show)
    }

    fun setStartTripFuelImageVisible(show: Boolean) {
        if (show) rootView.findViewById<View>(R.id.image_start_trip_fuel)!!.show() else rootView.findViewById<View>(R.id.image_start_trip_fuel)!!.hide()
    }

    /**
     * Toggles the warning container view_warning rather than the warning text view itself.
     */
    fun setWarningVisible(show: Boolean) {
        rootView.findViewById<View>(R.id.view_warning)!!.visibleOrGone(show)
    }

    /**
     * Only clears the clickable flag on both thumbnails; loaded images, texts and visibility stay
     * as they are.
     */
    fun reset() {
        rootView.findViewById<View>(R.id.image_start_trip_fuel)!!.isClickable = false
        rootView.findViewById<View>(R.id.image_end_trip_fuel)!!.isClickable = false
    }

    /**
     * A blank url leaves the thumbnail, its clickability and the end-trip message untouched.
     * Otherwise the image loads, a tap posts the same url, and the end-trip message is hidden, so
     * a later setEndTripFuelMessage call shows it again.
     */
    fun setEndTripFuelImage(url: String) {
        rootView.findViewById<ProportionalImageView>(R.id.image_end_trip_fuel)!!.apply {
            if (url.isNotBlank()) {
                this.setImageUrl(url)
                this.isClickable = true
                this.onClick {
                    sectionViewModel?.postUrl(url)
                }
                this@FuelSectionView.rootView.findViewById<TextView>(R.id.text_end_trip_fuel_message)!!.gone()
            }
        }
    }

    fun setEndTripFuelLevel(message: String) {
        rootView.findViewById<TextView>(R.id.text_end_trip_fuel_level)!!.text = message
    }

    fun setEndTripFuelMessage(id: Int) {
        rootView.findViewById<TextView>(R.id.text_end_trip_fuel_message)!!.apply {
            show()
            this@FuelSectionView.rootView.findViewById<TextView>(R.id.text_end_trip_fuel_message)!!.setText(id)
        }
    }

    fun setSessionTitle(id: Int) {
        rootView.findViewById<TextView>(R.id.text_section_title)!!.setText(id)
    }

    fun setStartFuelLevel(message: String) {
        rootView.findViewById<TextView>(R.id.text_start_trip_fuel_level)!!.text = message
    }

    /**
     * Unlike the end-trip variant, there is no blank check: any url is loaded and makes the
     * thumbnail clickable.
     */
    fun setStartTripFuelImage(url: String) {

        rootView.findViewById<ProportionalImageView>(R.id.image_start_trip_fuel)!!.apply {
            this.setImageUrl(url)
            this.isClickable = true
            this.onClick {
                sectionViewModel?.postUrl(url)
            }
        }
    }

    /**
     * Clears clickability so this plain resource message is not handled like the link text set by
     * setFuelLinkText.
     */
    fun setWarningMessage(resId: Int) {
        rootView.findViewById<TextView>(R.id.text_fuel_warning)!!.apply {
            isClickable = false
            setText(resId)
        }
    }

    /**
     * This Int overload treats level as a string resource id, not a number, and enables the view;
     * the String overload sets literal text.
     */
    fun setStartFuelLevel(level: Int) {
        rootView.findViewById<TextView>(R.id.text_start_trip_fuel_level)!!.apply {
            isEnabled = true
            setText(level)
        }
    }


}
