/*
 * Shows the car's inspections as a list with pull-to-refresh. A pull calls refresh on the
 * activity-scoped view model, and the loaded list comes back through inspections. A tap on a row
 * goes to onItemClick, which moves the shared screen state to the detail view.
 */
package com.raltatia.feature.inspection.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import ui.binding.InspectionListBinding
import app.di.GAViewModelFactory
import javax.inject.Inject

@AndroidEntryPoint
class InspectionListFragment : Hilt_InspectionListFragment() {

    companion object {
        private val TAG = InspectionListFragment::class.java.name

        fun getLogTag(): String = TAG

        fun newInstance() = InspectionListFragment()
    }

    private var _binding: InspectionListBinding? = null
    private val requireBinding get() = _binding!!

    private val viewModel: InspectionListViewModel by activityViewModels { gaViewModelFactory }

    @Inject
    lateinit var gaViewModelFactory: GAViewModelFactory

    private lateinit var adapter: InspectionListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = InspectionListBinding.inflate(inflater)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = InspectionListAdapter(onItemClick = viewModel::onItemClick)
        with(requireBinding.listInspections) {
            // Inside with, a bare adapter names the RecyclerView's own property, so the qualified
            // this is needed to reach the fragment's adapter.
            adapter = this@InspectionListFragment.adapter
        }

        with(requireBinding) {
            listInspections.layoutManager = LinearLayoutManager(context)
            listInspections.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            refreshLayout.setOnRefreshListener { viewModel.refresh() }
        }

        viewModel.inspections.observe(viewLifecycleOwner) {
            // Every emission ends the refresh spinner, including the empty list that refresh posts
            // after a failed load.
            requireBinding.refreshLayout.isRefreshing = false
            adapter.submitList(it)
        }
    }
}
