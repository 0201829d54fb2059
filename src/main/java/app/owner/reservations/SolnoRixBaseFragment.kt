/*
 * Base fragment for an owner reservations screen that switches among four state panels (loading,
 * content, error and empty) inside one inflated layout. Subclasses supply the view model and the
 * empty-state text. showLoading, onSuccess and showError each pass the full panel set and the id
 * of the panel to keep to showOnly. retry and the error panel's action button both call
 * viewModel.refresh, while submitQuery forwards a search query to loadReservations.
 */
package app.owner.reservations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.activity.BaseFragment
import com.raltatia.android.R
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.feature.owner.OwnerReservationErrorStateView
import com.raltatia.feature.owner.reservations.OwnerReservationEmptyStateView
import com.raltatia.feature.owner.reservations.ui.SolnoRixFragment
import app.solnorix.SolnoRixLoader.NoReservationsException
import app.ext.showOnly

abstract class SolnoRixBaseFragment : BaseFragment() {

    /**
     * Read each time showEmptyState runs, so a subclass may return different text on each call.
     */
    abstract val emptyDescription: String
    /**
     * Receives every refresh and load request this class makes; the subclass decides which
     * instance it is.
     */
    abstract val viewModel: SolnoRixViewModel

    /**
     * Resolved on each access from the current fragment view; it needs the fragment view to exist, so reading it
     * before onCreateView returns throws. Use it from the main thread only.
     */
    protected val recyclerView: RecyclerView get() = run {
        requireNotNull(view).findViewById(R.id.rv_active_trips)
    }

    /**
     * Looked up on each access, like recyclerView, so it throws once the fragment view is gone;
     * each read in showError does its own lookup.
     */
    private val errorView: OwnerReservationErrorStateView get() = run {
        requireNotNull(view).findViewById(R.id.view_active_owner_reservations_error)
    }

    /**
     * Builds a new set of the four panels on each access; its error entry is the same view
     * errorView resolves, so showError can pass errorView.id as the panel to keep.
     */
    private val stateViews: Set<View> get() = run {
        setOf(
            requireNotNull(view).findViewById<View>(R.id.view_owner_reservations_loading),
            requireNotNull(view).findViewById<View>(R.id.view_owner_reservations_content),
            requireNotNull(view).findViewById<View>(R.id.view_active_owner_reservations_error),
            requireNotNull(view).findViewById<View>(R.id.view_owner_reservations_empty),
        )
    }

    /**
     * The description is set before the panel switch, so the empty panel already holds the current
     * text when it appears.
     */
    private fun showEmptyState() {
        requireNotNull(view)
            .findViewById<OwnerReservationEmptyStateView>(R.id.view_owner_reservations_empty)
            .setDescription(emptyDescription)

        view?.showOnly(stateViews, R.id.view_owner_reservations_empty)
    }

    /**
     * The action text and retry listener are set before branching, so they are set on every call,
     * even for NoReservationsException, where the empty panel is shown instead.
     */
    open fun showError(throwable: Throwable) {
        errorView.setActionText(getString(R.string.owner_reservations_error_action))
        errorView.setActionOnClickListener {
            viewModel.refresh()
        }

        when (throwable) {
            is NoReservationsException -> showEmptyState()
            is NoNetworkException -> {
                // The hosting SolnoRixFragment, found by its container id, is told first.
                // Then the local error panel shows its own no-connection text.
                val fragment = activity!!.supportFragmentManager.findFragmentById(R.id.fragment_container)
                (fragment as SolnoRixFragment).showNoInternetState()
                // show the error state
                errorView.setTitle(getString(R.string.owner_reservations_no_internet_connection_error_title))
                errorView.setDescription(getString(R.string.owner_reservations_no_internet_connection_error_description))
                view?.showOnly(stateViews, errorView.id)
            }
            else -> {
                errorView.setTitle(getString(R.string.owner_reservations_default_error_title))
                errorView.setDescription(getString(R.string.owner_reservations_no_internet_connection_error_description))
                view?.showOnly(stateViews, errorView.id)
            }
        }
    }

    /**
     * With view?., a null view skips the call and its arguments, so stateViews is never built and
     * nothing throws after the view is destroyed.
     */
    open fun showLoading() {
        view?.showOnly(stateViews, R.id.view_owner_reservations_loading)
    }

    /**
     * Has the same effect as tapping the error panel's action button.
     */
    fun retry() {
        viewModel.refresh()
    }

    /**
     * A null query is passed on unchanged; the subclass's loadReservations decides what it means.
     */
    fun submitQuery(query: String?) {
        viewModel.loadReservations(query)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; this one layout holds every id the getters look up.
        return inflater.inflate(R.layout.fragment_inactive_owner_reservations, container, false)
    }

    open fun onSuccess() {
        view?.showOnly(stateViews, R.id.view_owner_reservations_content)
    }
}
