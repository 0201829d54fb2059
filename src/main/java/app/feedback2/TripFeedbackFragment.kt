/*
 * Shows one trip's feedback form, built from the FeedbackTripInfo that newInstance puts in the
 * arguments. Star changes from the user go to the view model; its LiveData then drives the state
 * text, the reason chips, the title, the hint and stroke colours and whether submit is enabled.
 * Submitting reads the chosen rating and reasons from the view model and the three text fields
 * from the binding, and the result observer either finishes the activity with RESULT_OK or shows a
 * toast. The binding is only valid between onCreateView and onDestroyView.
 */
package app.feedback2

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics2.TripFeedbackAnalytics
import app.featureflags.LaunchDarklyManager
import app.feedback3.TripFeedbackSubmitter
import com.google.android.material.chip.Chip
import com.raltatia.android.R
import com.raltatia.feature.rating.model.FeedbackTripInfo
import com.raltatia.feature.rating.model.TripFeedbackReason
import feedback.FeedbackViewModel
import javax.inject.Inject
import ui.binding.FeedbackFragmentBinding

/**
 * The renter's rating of a trip: stars first, then the reasons for that rating, a comment and the
 * private messages, sent through FeedbackViewModel. A sent rating closes the screen.
 */
class TripFeedbackFragment : Hilt_TripFeedbackFragment() {

    companion object {
        val TAG: String = TripFeedbackFragment::class.java.name

        /**
         * Key that newInstance writes and tripInfo reads back; both must use this same constant.
         */
        private const val ARG_TRIP_INFO = "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO"

        /**
         * Trip info goes in the arguments rather than a field, so it is still there when the
         * framework recreates the fragment.
         */
        fun newInstance(tripInfo: FeedbackTripInfo): TripFeedbackFragment =
            TripFeedbackFragment().apply { arguments = bundleOf(ARG_TRIP_INFO to tripInfo) }
    }

    /**
     * This field and the three below are set by the members injector during inject() in onAttach,
     * so they must not be read before attach.
     */
    @Inject
    lateinit var instrumentation: TripFeedbackAnalytics

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var tripFeedbackUseCase: TripFeedbackSubmitter

    /**
     * Cleared in onDestroyView so the fragment keeps no views after its view is gone.
     */
    private var binding: FeedbackFragmentBinding? = null

    /**
     * Throws if the fragment was built without newInstance's arguments, via requireArguments or
     * the !! on a missing entry.
     */
    private val tripInfo: FeedbackTripInfo
        get() = requireArguments().getParcelable(ARG_TRIP_INFO)!!

    /**
     * The factory runs on the first access to viewModel and reads the injected fields, so that
     * access must come after onAttach.
     */
    private val viewModel: FeedbackViewModel by viewModels {
        viewModelFactory { initializer { FeedbackViewModel(tripInfo, tripFeedbackUseCase, instrumentation) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FeedbackFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Runs before any observer below is registered.
        viewModel.restoreState(savedInstanceState)
        binding.txtCarName.text = tripInfo.carName
        // The stars above rate the trip; the reasons block's own rating is the host's form's.
        binding.viewFeedbackReasons.ratingView.root.visibility = View.GONE
        // As on the host's rating row, the stars alone rate: the AWESOME/POOR buttons above them stay hidden.
        binding.viewFeedbackRating.toggleGroup.visibility = View.GONE
        binding.viewPrivateMessageToPlatform.textFeedbackWritePrivateMessage.text = getString(R.string.feedback_write_a_message_to, getString(R.string.getaround))
        binding.viewPrivateMessageToOwner.textFeedbackWritePrivateMessage.text = getString(R.string.feedback_write_a_message_to, tripInfo.carOwnerMaskedName.orEmpty())
        // The fromUser check stops changes made in code from being sent back. The float is
        // truncated, so 3.5 stars gives 3.
        binding.viewFeedbackRating.ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                viewModel.onRatingSelected(rating.toInt())
                viewModel.setInitialRating(rating.toInt())
            }
        }
        // Each emission rebuilds the chips, so earlier checked chips are dropped and replaced.
        viewModel.ratingViewData.observe(viewLifecycleOwner) { data ->
            binding.viewFeedbackRating.stateText.setText(data.ratingData.getRatingStringResId())
            showReasons(data.ratingData.getTripFeedbackReasons())
        }
        viewModel.titleRes.observe(viewLifecycleOwner) { binding.viewFeedbackReasons.issueText.setText(it) }
        viewModel.submitEnabled.observe(viewLifecycleOwner) { binding.bottomBarButtonLayout.buttonAction.isEnabled = it }
        viewModel.hintColor.observe(viewLifecycleOwner) { binding.viewFeedbackReasons.selectAtLeastOneText.setTextColor(ContextCompat.getColor(requireContext(), it)) }
        // Casts every child to Chip, so any view other than the chips from showReasons would throw
        // here.
        viewModel.strokeColor.observe(viewLifecycleOwner) { color ->
            binding.viewFeedbackReasons.reasonsGroup.children.forEach { (it as Chip).setChipStrokeColorResource(color) }
        }
        binding.bottomBarButtonLayout.buttonAction.setText(R.string.submit_feedback)
        binding.bottomBarButtonLayout.buttonAction.setOnClickListener { submit() }
        // A null content is skipped, so an event that was already handled does not finish the
        // activity or show the toast a second time.
        viewModel.result.observe(viewLifecycleOwner) { event ->
            val result = event.getContentIfNotHandled() ?: return@observe
            if (result.isSuccess) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else {
                Toast.makeText(requireContext(), R.string.feedback_unexpected_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showReasons(reasons: List<TripFeedbackReason>) {
        val group = binding?.viewFeedbackReasons?.reasonsGroup ?: return
        // Removing the old chips first keeps repeated calls from stacking duplicates.
        group.removeAllViews()
        reasons.forEach { reason ->
            group.addView(Chip(requireContext()).apply {
                setText(reason.resId)
                isCheckable = true
                setChipStrokeColorResource(R.color.chip_feedback_stroke)
                chipStrokeWidth = resources.getDimension(R.dimen.button_border)
                // Each check or uncheck sends that reason and its new state to the view model.
                setOnCheckedChangeListener { _, checked -> viewModel.toggleReason(reason, checked) }
            })
        }
    }

    private fun submit() {
        val binding = binding ?: return
        // Nothing is sent until the view model holds a rating. Unselected reasons give an empty
        // list, and an empty text field may still give an empty string rather than null.
        val rating = viewModel.rating.value ?: return
        viewModel.submitFeedback(
            rating.ratingState,
            viewModel.selectedReasons.value.orEmpty().map { it.serverEnum },
            binding.viewFeedbackReasons.commentEditText.text?.toString(),
            binding.viewPrivateMessageToPlatform.editTextFeedbackMessage.text?.toString(),
            binding.viewPrivateMessageToOwner.editTextFeedbackMessage.text?.toString(),
        )
    }
}
