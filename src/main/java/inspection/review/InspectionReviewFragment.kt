/*
 * Shows the items of one inspection type in a list. onViewCreated hides the bottom button bar and
 * sets up a vertical RecyclerView. Its adapter sends photo and comment actions to a view model
 * shared with the host activity. It then observes only the LiveData list that matches the type
 * string stored in the fragment arguments. newInstance is what puts that string into the
 * arguments; without it no list is observed.
 */
package inspection.review

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import strings.sync.RemoteStringResources
import com.raltatia.android.R
import com.raltatia.feature.inspection.InspectionType
import app.common.CoroutineDispatchers
import inspection.adapters.InspectionReviewContentAdapter
import app.inspection.viewmodel.InspectionReviewViewModel
import javax.inject.Inject
import ext.hide

class InspectionReviewFragment : BaseInspectionFragment(R.layout.fragment_damage_report) {
    /**
     * activityViewModels scopes the view model to the host activity, so other fragments in that
     * activity get the same instance and its item lists.
     */
    private val viewModel: InspectionReviewViewModel by activityViewModels {
        InspectionReviewViewModel.InspectionReviewViewModelFactory(
            CoroutineDispatchers(),
            this
        )
    }

    /**
     * Assigned in onViewCreated before any observer is registered, because every observer callback
     * calls submitItems on it.
     */
    private lateinit var adapter: InspectionReviewContentAdapter

    /**
     * Must be injected before onViewCreated runs, since it is handed straight to the adapter
     * there.
     */
    @Inject
    lateinit var appStringsResourceManager: RemoteStringResources


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<View>(R.id.bottom_bar_button_layout).hide()

        val contentRecyclerView = requireView().findViewById<RecyclerView>(R.id.list_report_content)
        contentRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = InspectionReviewContentAdapter(
            viewModel::addPhoto,
            viewModel::addComment,
            appStringsResourceManager
        )
        contentRecyclerView.adapter = adapter

        // Has to run after the adapter is created, because the observers push items into it right
        // away.
        observeInspectionItems()
    }

    // Only the list matching the inspection type passed in the arguments is shown
    private fun observeInspectionItems(){
        // With no arguments bundle the method returns and no list is observed.
        val inspectionType = arguments?.getString(ARGUMENTS_KEY, "") ?: return
        if (inspectionType == InspectionType.WALKAROUND.serverType){
            // viewLifecycleOwner removes the observer when the view is destroyed, so a recreated
            // view does not keep stale observers.
            viewModel.walkaroundItems.observe(viewLifecycleOwner) { adapter.submitItems(it) }
        }else if (inspectionType== InspectionType.DAMAGE.serverType){
            viewModel.damageItems.observe(viewLifecycleOwner) { adapter.submitItems(it) }
        }else if (inspectionType== InspectionType.INTERIOR_ISSUES.serverType){
            viewModel.interiorIssues.observe(viewLifecycleOwner) { adapter.submitItems(it) }
        }else if (inspectionType== InspectionType.SAFETY.serverType){
            viewModel.safetyItems.observe(viewLifecycleOwner) { adapter.submitItems(it) }
        }else if (inspectionType== InspectionType.KEY_RETURN.serverType){
            viewModel.keyItems.observe(viewLifecycleOwner) { adapter.submitItems(it) }
        }
    }

    companion object {
        val FRAGMENT_CLASS_NAME: String = InspectionReviewFragment::class.java.name
        /**
         * The class name prefix makes this key unique to this fragment.
         */
        private val ARGUMENTS_KEY = "$FRAGMENT_CLASS_NAME.ARGUMENTS_INSPECTION_TYPE"

        fun newInstance(inspectionType: String): InspectionReviewFragment {
            return InspectionReviewFragment().apply {
                arguments = bundleOf(ARGUMENTS_KEY to inspectionType)
            }
        }
    }
}
