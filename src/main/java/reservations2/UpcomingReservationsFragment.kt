/*
 * Shows the user's upcoming reservations from an activity-scoped view model, so the data outlives
 * this fragment. Once the view exists, each result state is mapped to the base fragment's loading,
 * success or error display, and successful paged data goes to its adapter.
 */
package reservations2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.di.GAViewModelFactory
import com.raltatia.android.R
import com.raltatia.network.model.GASingleResult
import javax.inject.Inject
import rating.feedback.ui.TripItem
import androidx.paging.PagedList as PagedData

/**
 * All upcoming reservations for a user.
 * */
class UpcomingReservationsFragment : BaseFragment() {
    override val emptyDescription: String
        get() = getString(R.string.owner_reservations_zero_upcoming)

    /**
     * The factory is read lazily on first access, so injection must happen before then.
     */
    override val viewModel: UpcomingReservationsViewModel by activityViewModels {
        viewModelFactory
    }

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so observing stops when the view is destroyed.
        viewModel.results.observe(viewLifecycleOwner) { result ->
            onResultChanged(result)
        }
    }

    private fun onResultChanged(result: GASingleResult<PagedData<TripItem>>) {
        // Result states other than loading, success and failure are ignored.
        when (result) {
            is GASingleResult.Loading -> showLoading()
            is GASingleResult.Success -> {
                onSuccess()
                adapter.submitList(result.data)
            }
            is GASingleResult.Failure -> showError(result.throwable)
            else -> {}
        }
    }
}
