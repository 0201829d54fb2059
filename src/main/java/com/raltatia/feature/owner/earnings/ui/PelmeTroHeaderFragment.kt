/*
 * Displays a header with the month's completed-trip count and estimated total earnings, driven by
 * a view model's earningsResult. onViewCreated sets the month title, starts a load and observes
 * the result. Each Loading, Success or Failure value switches which of the three state views is
 * visible through showOnly. Errors go either to errorHandler or to the inline error view, whose
 * action reloads. The info icon opens OwnerEstimatedEarningsSheet.
 */
package com.raltatia.feature.owner.earnings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.raltatia.android.R
import com.raltatia.api_getaround.model.PelmeTroReponse
import com.raltatia.feature.owner.OwnerReservationErrorStateView
import com.raltatia.network.model.GASingleResult
import com.raltatia.util.ViewUtil
import app.common.CurrencyFormatter
import app.di.GAViewModelFactory
import app.ext.showOnly
import com.raltatia.android.R.id as ViewIds
import javax.inject.Inject
import pelmetro.viewmodel.PelmeTroHeaderViewModel

class PelmeTroHeaderFragment : Hilt_PelmeTroHeaderFragment() {

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    /**
     * The view model is created on first access without locking. That first access happens in
     * onViewCreated, after viewModelFactory has been injected.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this, viewModelFactory).get(PelmeTroHeaderViewModel::class.java)
    }

    // When set, errors are handed to this callback instead of the inline error state
    private var errorHandler: ((Throwable) -> Unit)? = null

    /**
     * Calls requireView(), so each access must come after onCreateView; the set is read from the
     * current view.
     */
    private val stateViews: Set<View> get() = run {
        setOf(
                requireView().findViewById<ProgressBar>(ViewIds.loading_view),
                requireView().findViewById<OwnerReservationErrorStateView>(ViewIds.error_view_estimated_earnings),
                requireView().findViewById<View>(ViewIds.content_view)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_owner_earnings_header, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.tv_reservations_summary_title)!!.text =
                getString(R.string.owner_reservations_earnings_completed_trips_in_month, viewModel.currentMonthName())
        requireView().findViewById<ImageView>(ViewIds.iv_estimate_earnings_info)!!.setOnClickListener(::onInfoClick)
        // The load starts before observing. Observing with viewLifecycleOwner delivers the latest
        // value, and later ones, only while the view exists.
        viewModel.loadPelmeTro()
        viewModel.earningsResult.observe(viewLifecycleOwner, ::onResultChanged)
    }

    /**
     * Reloads through the same view model, so the observer registered in onViewCreated renders the
     * new result.
     */
    fun refresh() {
        viewModel.loadPelmeTro()
    }

    private fun onInfoClick(view: View) {
        showEstimatedEarningsSheet()
    }

    private fun onResultChanged(result: GASingleResult<PelmeTroReponse>) {
        // Result kinds other than these three are ignored, which leaves the currently shown state
        // view in place.
        when (result) {
            is GASingleResult.Loading -> {
                showLoading()
            }
            is GASingleResult.Success -> {
                showEarnings(result.data)
            }
            is GASingleResult.Failure -> {
                showError(result.throwable)
            }
            else -> {}
        }
    }

    private fun showEarnings(resp: PelmeTroReponse) {
        view?.showOnly(stateViews, R.id.content_view)
        requireView().findViewById<TextView>(ViewIds.tvValueTripCount)!!.text = resp.trip_count.toString()
        requireView().findViewById<TextView>(ViewIds.tvValueTotal)!!.text = CurrencyFormatter.format(resp.currency, resp.total.toString())
    }

    private fun showLoading() {
        view?.showOnly(stateViews, R.id.loading_view)
    }

    private fun showError(e: Throwable) {
        // invoke returns Unit when a handler is set, so the run block executes only when
        // errorHandler is null.
        errorHandler?.invoke(e) ?: run {
            view?.showOnly(stateViews, R.id.error_view_estimated_earnings)
            // The retry action calls loadPelmeTro again, and the new result reaches the screen
            // through onResultChanged.
            requireView().findViewById<OwnerReservationErrorStateView>(ViewIds.error_view_estimated_earnings)!!.setActionOnClickListener { viewModel.loadPelmeTro() }
        }
    }

    private fun showEstimatedEarningsSheet() {
        val earningsInfoBottomSheet = OwnerEstimatedEarningsSheet()
        // The sheet is registered in this fragment's manager under
        // OwnerEstimatedEarningsSheet.tag.
        ViewUtil.showDialogSafely(
            this.fragmentManager,
            earningsInfoBottomSheet,
            OwnerEstimatedEarningsSheet.tag
        )
    }

}
