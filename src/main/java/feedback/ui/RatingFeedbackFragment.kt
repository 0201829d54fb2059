/*
 * Builds the owner feedback screen from state carried in the fragment arguments. newInstance packs
 * the rating, reasons, comment, trust flag and message drafts into a Bundle, and onCreate reads
 * them back under the same keys. It passes them, with a feature-flag check, to the view model
 * shared with the host activity. onViewCreated then binds the view model's item list to a
 * RecyclerView. The injected factory and flag manager must be set before onCreate uses them, since
 * both lateinit fields are read there.
 */
package feedback.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.GAViewModelFactory
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.feature.rating.model.FeedbackConstants
import com.raltatia.feature.rating.model.FeedbackRatingDataModel
import com.raltatia.feature.rating.model.TripFeedbackReason
import rating.owner.DaldaLinViewModel
import rating.owner.feedback.FeedbackItemsAdapter
import ui.binding.FragmentFeedbackOwnerBinding

/**
 * Owner feedback step. All of its input comes from the arguments that newInstance writes, and it
 * lists items from the shared DaldaLinViewModel.
 */
class RatingFeedbackFragment : BaseFeedbackFragment() {
    @javax.inject.Inject
    lateinit var viewModelFactory: GAViewModelFactory

    @javax.inject.Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    /**
     * Scoped to the host activity, so other fragments of that activity share this instance; the
     * factory is first read lazily when onCreate touches the view model.
     */
    private val viewModel: DaldaLinViewModel by activityViewModels { viewModelFactory }

    /**
     * Set only between onCreateView and onDestroyView, so the fragment holds no view hierarchy
     * while it outlives its view.
     */
    private var binding: FragmentFeedbackOwnerBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val feedbackRatingDataModel =
                it.getParcelable<FeedbackRatingDataModel>(FeedbackConstants.EXTRA_CURRENT_SELECTED_RATING)
            // With no rating there is nothing to show, so the host activity is finished and
            // setFeedbackInputs is skipped; if arguments itself is null the whole block is skipped
            // without finishing.
            if (feedbackRatingDataModel == null) {
                activity?.finish()
                return
            }

            // Null when newInstance received null reasons, because that key is only written for a
            // non-null list.
            val selectedFeedbackReasons =
                it.getParcelableArrayList<TripFeedbackReason>(FeedbackConstants.EXTRA_SELECTED_REASONS)
            val publicComment = it.getString(FeedbackConstants.EXTRA_REASON_COMMENT)
            // These defaults match the ones newInstance applies, so a missing key and a null
            // passed to newInstance read the same: trust true, both expanded states false.
            val trustedStatus = it.getBoolean(FeedbackConstants.EXTRA_TRUST_STATUS, true)
            val isMessageToGAExpanded = it.getBoolean(FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND_EXPANDED_STATE, false)
            val messageToGA = it.getString(FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND)
            val isMessageToRenterExpanded = it.getBoolean(FeedbackConstants.EXTRA_MESSAGE_TO_RENTER_EXPANDED_STATE, false)
            val messageToRenter = it.getString(FeedbackConstants.EXTRA_MESSAGE_TO_RENTER)

            // The flag is checked again on every onCreate, including after recreation, while the
            // other values come unchanged from the saved arguments.
            viewModel.setFeedbackInputs(
                feedbackRatingDataModel,
                selectedFeedbackReasons,
                publicComment,
                trustedStatus,
                isMessageToGAExpanded,
                messageToGA,
                isMessageToRenterExpanded,
                messageToRenter,
                launchDarklyManager.isFlagEnabled(FeatureFlag.SEND_PRIVATE_FEEDBACK_MESSAGES)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFeedbackOwnerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        val adapter = FeedbackItemsAdapter(viewModel)
        binding?.recyclerView?.adapter = adapter
        // Tied to viewLifecycleOwner, so the observer stops at onDestroyView and a recreated view
        // gets a fresh adapter and observer.
        viewModel.daldaLinItems.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }
    }

    companion object {
        val TAG: String = RatingFeedbackFragment::class.java.name

        fun newInstance(
            feedbackRatingDataModel: FeedbackRatingDataModel,
            selectedFeedbackReasons: List<TripFeedbackReason>?,
            publicComment: String?,
            trustedStatus: Boolean?,
            isMessageToGAExpanded: Boolean?,
            messageToGA: String?,
            isMessageToRenterExpanded: Boolean?,
            messageToRenter: String?
        ): RatingFeedbackFragment {
            val feedbackFragment = RatingFeedbackFragment()

            val b = Bundle()
            b.putParcelable(
                FeedbackConstants.EXTRA_CURRENT_SELECTED_RATING,
                feedbackRatingDataModel
            )

            // The reasons key is left out entirely for null, and the list is copied because
            // putParcelableArrayList takes an ArrayList.
            if (selectedFeedbackReasons != null) {
                b.putParcelableArrayList(
                    FeedbackConstants.EXTRA_SELECTED_REASONS,
                    ArrayList(selectedFeedbackReasons)
                )
            }

            b.putString(
                FeedbackConstants.EXTRA_REASON_COMMENT,
                publicComment
            )

            // Null flags are resolved to their defaults here, before storage, because a Bundle
            // boolean cannot hold null.
            b.putBoolean(
                FeedbackConstants.EXTRA_TRUST_STATUS,
                trustedStatus ?: true
            )

            b.putBoolean(
                FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND_EXPANDED_STATE,
                isMessageToGAExpanded ?: false
            )

            b.putString(
                FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND,
                messageToGA
            )

            b.putBoolean(
                FeedbackConstants.EXTRA_MESSAGE_TO_RENTER_EXPANDED_STATE,
                isMessageToRenterExpanded ?: false
            )

            b.putString(
                FeedbackConstants.EXTRA_MESSAGE_TO_RENTER,
                messageToRenter
            )

            // Arguments survive fragment recreation, so onCreate reads these same values again
            // after a configuration change.
            feedbackFragment.arguments = b

            return feedbackFragment
        }
    }
}
