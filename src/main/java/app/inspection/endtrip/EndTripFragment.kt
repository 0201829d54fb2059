/*
 * Shows the end-trip key step: it reads the Trip and a from-fuel flag from its arguments, builds
 * an activity-scoped InspectionViewModel for the END_TRIP context, and fills the screen from that
 * view model's LiveData. The lockbox code chooses the subtitle and body text, the from-fuel flag
 * chooses the action button label, and a click on that button calls clearEvents. onViewCreated
 * reads viewModel, which onCreate sets only when a trip argument is present, so the fragment must
 * be created through newInstance.
 */
package app.inspection.endtrip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import ext.setOnDebouncedClickListener
import app.inspection.ui2.InspectionViewModel
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionContext
import ui.binding.FragmentKeyCodeBinding

class EndTripFragment : Fragment() {

    private lateinit var viewModel: InspectionViewModel

    private var binding: FragmentKeyCodeBinding? = null

    companion object {
        private val TAG = EndTripFragment::class.java.name

        fun newInstance(trip: Trip, fromFuel: Boolean = true): EndTripFragment {
            val fragment = EndTripFragment()
            val arguments = Bundle()
            arguments.putParcelable("trip", trip)
            arguments.putBoolean("ARGUMENT_FROM_FUEL_STEP", fromFuel)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val trip: Trip? = arguments?.getParcelable("trip")
        trip?.let {
            // Falls back to true both when the key is absent and when arguments is null, matching
            // newInstance's default.
            val fromFuelStep = arguments?.getBoolean("ARGUMENT_FROM_FUEL_STEP", true) ?: true
            // The activity is the ViewModelStore owner, so other fragments of the same activity
            // get this same instance; the factory is used only when none exists yet.
            viewModel = ViewModelProvider(
                activity!!,
                InspectionViewModel.InspectionViewModelFactory(
                    it,
                    InspectionContext.END_TRIP,
                    fromFuelStep,
                    activity!!
                )
            )[InspectionViewModel::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentKeyCodeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.bottomBarLayout?.buttonAction?.setOnDebouncedClickListener {
            viewModel.clearEvents()
        }

        viewModel.fromFuelStepData.observe(viewLifecycleOwner) { fromFuelStep ->
            binding?.bottomBarLayout?.buttonAction?.setText(
                if (fromFuelStep) R.string.button_next_check_fuel else R.string.next
            )
        }

        viewModel.lockboxCodeData.observe(viewLifecycleOwner) { lockboxCode ->
            if (lockboxCode != null) {
                binding?.textFuelKeySubtitle?.setText(R.string.fuel_lockbox_subtitle)
                binding?.textFuelKeyBody?.text =
                    getString(R.string.fuel_lockbox_code_template, lockboxCode)
            } else {
                binding?.textFuelKeySubtitle?.setText(R.string.fuel_no_lockbox_subtitle)
                binding?.textFuelKeyBody?.setText(R.string.fuel_key_locations)
            }
        }
    }
}
