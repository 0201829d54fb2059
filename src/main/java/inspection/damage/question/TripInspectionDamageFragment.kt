/*
 * Shows a damage inspection report as a list and lets the user submit it through a bottom button.
 * The fragment takes a report type from its arguments, builds an adapter whose callbacks go
 * straight to an activity-scoped view model, and passes the type to that view model. The view
 * model then drives the screen through two LiveData streams: one with the list items and one that
 * enables or disables the button. The button click only calls the view model's update trigger, so
 * all report state lives in the view model, not in the fragment.
 */
package inspection.damage.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltatia.android.R
import com.raltatia.feature.inspection.damage.model.InspectionDamageType
import dagger.hilt.android.AndroidEntryPoint
import inspection.damage.InspectionDamageReportViewModel
import inspection.damage.adapter.InspectionReportAdapter
import app.common.CoroutineDispatchers
import javax.inject.Inject
import strings.sync.StringResources
import ui.binding.DamageReportBinding

@AndroidEntryPoint
class TripInspectionDamageFragment : Hilt_TripInspectionDamageFragment() {


    /**
     * activityViewModels ties the view model to the host activity, so any fragment of that
     * activity asking for this type gets the same instance.
     */
    private val viewModel: InspectionDamageReportViewModel by activityViewModels(
        factoryProducer = {
            InspectionDamageReportViewModel.Factory(
                CoroutineDispatchers(), (this)
            )
        }
    )

    @Inject
    lateinit var appStringsResourceManager: StringResources

    /**
     * Nullable so it can be cleared in onDestroyView; every access goes through safe calls for
     * that reason.
     */
    private var binding: DamageReportBinding? = null
    private lateinit var adapter: InspectionReportAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DamageReportBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment holding the old view hierarchy after its view is
        // destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts disabled; only a value emitted by commentRequired turns it on.
        binding?.bottomBarButtonLayout?.buttonAction?.isEnabled = false
        binding?.bottomBarButtonLayout?.buttonAction?.setOnClickListener {
            viewModel.triggerUpdate()
        }


        // The key must match the one newInstance writes, or the type reads as null and no adapter
        // or type is set.
        val reportType = arguments?.getParcelable<InspectionDamageType>("ARGUMENTS_REPORT_TYPE")
        reportType?.let {
            adapter = InspectionReportAdapter(
                viewModel::onAddPhotoClick,
                viewModel::onPhotoClick,
                viewModel::onOptionUpdate,
                viewModel::onUpdateInteriorIssueItem,
                appStringsResourceManager
            )


            // START_TRIP_SAFETY_INSPECTION gets the submit label; every other type gets the done
            // label.
            binding?.bottomBarButtonLayout?.buttonAction?.setText(
                if (it == InspectionDamageType.START_TRIP_SAFETY_INSPECTION) {
                    R.string.inspection_button_submit_report
                } else {
                    R.string.button_inspection_done
                }
            )
            binding?.listReportContent?.layoutManager = LinearLayoutManager(context)
            binding?.listReportContent?.adapter = adapter
            viewModel.setInspectionType(it)

        }
        observeViewModel()
    }

    private fun observeViewModel() {
        // viewLifecycleOwner removes these observers when the view is destroyed, so they never
        // touch a cleared binding.
        viewModel.reportItemsLive.observe(viewLifecycleOwner) { items ->
            adapter.submitItems(items)
        }
        viewModel.commentRequired.observe(viewLifecycleOwner) { isEnable ->
            binding?.bottomBarButtonLayout?.buttonAction?.isEnabled = isEnable
        }

    }

    companion object {
        private val TAG = TripInspectionDamageFragment::class.java.name
        val logTag: String
            get() = TAG

        /**
         * Use this instead of the constructor so the report type lands in the arguments bundle
         * under the key onViewCreated reads.
         */
        fun newInstance(type: InspectionDamageType): TripInspectionDamageFragment {
            return TripInspectionDamageFragment().apply {
                arguments = bundleOf("ARGUMENTS_REPORT_TYPE" to type)
            }
        }
    }
}
