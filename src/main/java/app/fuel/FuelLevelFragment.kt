/*
 * Runs the fuel-level step of a trip inspection: it shows the captured photo, lets the user set
 * the level on a slider and submits it through a view model. The view model is built in onCreate
 * from the arguments that newInstance packs, and onViewCreated reads it right away, so the
 * fragment must be created through newInstance. Slider changes flow into the view model, and the
 * submit button asks it either to submit or to emit a confirmation event. That event opens a
 * dialog aimed back at this fragment, and onActivityResult then calls submitFuelLevel.
 */
package app.fuel

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ext.observeEventValue as observeEvent
import ext.setOnSafeClickListener
import ext.show
import com.raltatia.activity.TrackedActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.inspection.fuel.widget.FuelSlider
import android.widget.TextView
import com.raltatia.widget.ProportionalImageView
import java.io.File

class FuelLevelFragment : Fragment(R.layout.fragment_fuel_level) {

    /**
     * Assigned only when both the trip and the inspection context arguments are present; otherwise
     * any later use throws an uninitialized-property error.
     */
    private lateinit var viewModel: FuelLevelViewModel
    /**
     * These getters search the view tree on every access through requireView, so they work only
     * while the fragment's view exists.
     */
    private val image_photo get() = requireView().findViewById<ProportionalImageView>(R.id.image_photo)
    private val fuel_slider get() = requireView().findViewById<FuelSlider>(R.id.fuel_slider)
    private val button_submit get() = requireView().findViewById<View>(R.id.button_submit)
    private val text_fuel_level_hint get() = requireView().findViewById<TextView>(R.id.text_fuel_level_hint)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val trip = arguments?.getParcelable<Trip>(EXTRA_TRIP)
        val inspectionContext = arguments?.getParcelable<InspectionContext>(EXTRA_INSPECTION_CONTEXT)
        if (trip != null && inspectionContext != null) {
            // Scoping to the activity keeps one instance across fragment recreation, and the
            // activity is also the SavedStateRegistryOwner, so the saved fuel level lives in the
            // activity's saved state.
            viewModel = ViewModelProvider(
                activity!!,
                FuelLevelViewModel.Factory(activity!!.application, trip, inspectionContext, activity!!)
            ).get(FuelLevelViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val photoPath = arguments?.getString(EXTRA_PHOTO_FILE)
        if (photoPath != null) {
            image_photo.setImageFile(File(photoPath))
        }

        fuel_slider.apply {
            setOnFuelLevelChangeListener(object : FuelSlider.OnFuelLevelChangeListener {
                override fun onFuelLevelChanged(fuelLevel: Int) {
                    viewModel.updateFuelLevel(fuelLevel)
                }
            })
            // Restores the slider to the view model's level, which is the saved value or 100 when
            // none was saved.
            setFuelLevel(viewModel.getFuelLevel())
        }

        button_submit.setOnSafeClickListener {
            viewModel.onSubmitClicked()
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // Each event carries the message and whether the dialog gets a close button, and a new
        // dialog is built for every event.
        viewModel.getConfirmationEvents().observeEvent(viewLifecycleOwner) { (message, withCloseButton) ->
            val dialog = TrackedActivity.Builder()
                .setTitleId(R.string.fuel_full_confirmation_bottom_sheet_title)
                .setMessage(message)
                .setOkayId(R.string.confirm)
                .setCloseButtonEnabled(withCloseButton)
                .build()

            // The request code set here is the one onActivityResult matches to submit the level.
            dialog.setTargetFragment(this@FuelLevelFragment, REQUEST_CODE_CONFIRM_FUEL)
            dialog.show(parentFragmentManager, "Fuel Confirmation")
        }

        // The view model only ever posts true, the first time the level drops below 100 at trip
        // start, so the hint is shown then.
        viewModel.getHintVisibility().observe(viewLifecycleOwner, Observer<Boolean> {
            text_fuel_level_hint.show()
        })

        // At trip end the view model sets this text in its init block, so the observer receives it
        // as soon as it is registered.
        viewModel.getFuelLevelText().observe(viewLifecycleOwner, Observer<String> { fuelLevelText ->
            text_fuel_level_hint.text = fuelLevelText
            text_fuel_level_hint.show()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The level is submitted for this request code whatever the resultCode is.
        if (requestCode == REQUEST_CODE_CONFIRM_FUEL) {
            viewModel.submitFuelLevel()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object Factory {

        private val TAG = FuelLevelFragment::class.java.name

        private const val EXTRA_TRIP = "trip"
        private const val EXTRA_INSPECTION_CONTEXT = "inspectionContext"
        private const val EXTRA_PHOTO_FILE = "photoPath"

        private const val REQUEST_CODE_CONFIRM_FUEL = 1059

        /**
         * All three values go into the arguments because onCreate and onViewCreated read them back
         * under these keys.
         */
        fun newInstance(trip: Trip, inspectionContext: InspectionContext, photoPath: String): FuelLevelFragment {
            return FuelLevelFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_TRIP, trip)
                    putParcelable(EXTRA_INSPECTION_CONTEXT, inspectionContext)
                    putString(EXTRA_PHOTO_FILE, photoPath)
                }
            }
        }
    }
}
