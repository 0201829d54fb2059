/*
 * Shows the photos and comments of the inspection picked on the list screen. It shares the
 * activity-scoped InspectionListViewModel with the list fragment, so the content that onItemClick
 * builds there reaches this screen through reviewContent. Each emitted list is handed whole to the
 * adapter's submitItems.
 */
package com.raltatia.feature.inspection.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import inspection.adapters.InspectionReviewContentAdapter
import com.raltatia.android.R
import dagger.hilt.android.AndroidEntryPoint
import ui.binding.InspectionDetailBinding
import app.di.GAViewModelFactory
import javax.inject.Inject

@AndroidEntryPoint
class InspectionDetailFragment : Hilt_InspectionDetailFragment(R.layout.fragment_inspection_detail) {

    companion object {
        private val TAG = InspectionDetailFragment::class.java.name

        fun getLogTag(): String = TAG

        fun newInstance() = InspectionDetailFragment()
    }

    private var _binding: InspectionDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * The view model is scoped to the activity rather than this fragment, so both screens read and
     * write one instance. The factory is only used on first access, after Hilt has injected it.
     */
    private val viewModel: InspectionListViewModel by activityViewModels { gaViewModelFactory }

    @Inject
    lateinit var gaViewModelFactory: GAViewModelFactory

    private lateinit var adapter: InspectionReviewContentAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = InspectionDetailBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = InspectionReviewContentAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        // Because the observer is tied to viewLifecycleOwner, delivery stops when the view is
        // destroyed, and LiveData replays the latest content when the view is recreated.
        viewModel.reviewContent.observe(viewLifecycleOwner) {
            adapter.submitItems(it)
        }
    }
}
