/*
 * Shows the past reservations list by observing the view model's result from onViewCreated, tied
 * to the view lifecycle. Loading, Success and Failure map onto the base class's loading, list and
 * error handling, and the fragment supplies the empty-state text.
 */
package reservations

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.di.GAViewModelFactory
import com.raltatia.android.R
import com.raltatia.network.model.GASingleResult
import androidx.paging.PagedList as PagedData
import javax.inject.Inject
import rating.feedback.ui.TripItem

class PastReservationsFragment : BaseReservationsFragment() {

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    /**
     * viewModelFactory must be injected before viewModel is first read, as the lazy delegate
     * builds it on that first access.
     */
    override val viewModel: PastReservationsViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.result.observe(viewLifecycleOwner) { handleResult(it) }
    }

    private fun handleResult(result: GASingleResult<PagedData<TripItem>>) {
        when (result) {
            is GASingleResult.Loading -> showLoading()
            is GASingleResult.Success -> {
                onSuccess()
                // The paged list goes to the adapter only after onSuccess has switched the screen
                // out of its loading state.
                adapter.submitList(result.data)
            }
            is GASingleResult.Failure -> showError(result.throwable)
            else -> {}
        }
    }

    override val emptyDescription: String
        get() = getString(R.string.owner_reservations_zero_past)
}
