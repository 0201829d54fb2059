/*
 * Shows the current fuel level and a question with a tappable link, and forwards the link tap and
 * the accept button to a view model shared with the host activity. The fuel figure comes from the
 * arguments built by newInstance: the BLE reading wins over the trip's car fuel percent, and a
 * fixed "unknown" string is used when both are missing. The fragment only emits close and accept
 * through the view model; observers of those events decide what happens next.
 */
package brarinor

import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ext.setOnDebouncedClickListener
import com.raltatia.android.R.id as ViewIds
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.fuel.connectlevel.BrariNorArgs
import com.raltatia.network.swagger.model.extensions.carFuelPercent
import com.google.android.material.button.MaterialButton

class BrariNorFragment : Fragment(R.layout.fragment_connect_fuel) {

    /**
     * Scoped to the activity, so the activity (or sibling screens) sees the same instance and can
     * observe its events.
     */
    private val viewModel: BrariNorViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val linkString = getString(R.string.fuel_recording_issue_url_substring)
        val scanErrorString = getString(R.string.fuel_recording_issue_question)
        // The link substring must occur inside the question text; the span covers exactly that
        // range, e.g. a 5-character match at index 10 spans 10 to 15.
        val startSpan = scanErrorString.indexOf(linkString)
        val endSpan = startSpan + linkString.length
        val clickableSpan: ClickableSpan = object : ClickableSpan() {

            // super applies the default link styling first; underline is then removed and the
            // colour replaced with purple only while the fragment still has a context.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                val clickableSpanColor: Int? = context?.let {
                    ContextCompat.getColor(it, R.color.purple)
                }
                clickableSpanColor?.let { ds.color = it }
            }

            override fun onClick(widget: View) {
                viewModel.close()
            }
        }
        val spannableString = SpannableString(scanErrorString)
        // Flag 0 means no span-extension flags are set.
        spannableString.setSpan(clickableSpan, startSpan, endSpan, 0)

        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
        // would be styled but not clickable.
        requireView().findViewById<TextView>(ViewIds.fuelRecordingIssueText)!!.movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(ViewIds.fuelRecordingIssueText)!!.text = spannableString


        val args: BrariNorArgs? = BrariNorArgs.fromBundle(arguments)
        val trip: Trip? = args?.trip
        val carFuelAmount: Int? = trip?.carFuelPercent
        val text =
            if (carFuelAmount == null && args?.bleFuelPercentage == null) {
                getString(R.string.fuel_level_unknown)
            } else {
                // The BLE percentage takes priority: with BLE 40 and trip 55 the label uses 40;
                // with BLE null it falls back to 55.
                getString(R.string.fuel_level_template, args?.bleFuelPercentage ?: carFuelAmount)
            }
        requireView().findViewById<TextView>(ViewIds.fuelLevelText)!!.text = text

        requireView().findViewById<MaterialButton>(ViewIds.buttonAccept)!!.setOnDebouncedClickListener {
            viewModel.accept()
        }
    }

    companion object Factory {
        /**
         * Packs the inputs into the arguments bundle, which the fragment manager restores when the
         * fragment is recreated, so onViewCreated reads them back from there.
         */
        fun newInstance(trip: Trip, bleFuelPercentage: Int?): BrariNorFragment {
            return BrariNorFragment().apply {
                arguments = BrariNorArgs(
                    trip,
                    bleFuelPercentage
                ).toBundle()
            }
        }
    }
}
