/*
 * Shows an owner's trip-rating screen. It reads a FeedbackTripInfo from saved state or the
 * launching intent and hands it to DaldaLinViewModel. It then shows either an entry fragment or a
 * rating fragment in R.id.container, depending on the view model's view state. The bottom button
 * calls submitFeedback, submitEnabled drives whether the button is enabled, and submitResult opens
 * a thank-you or error dialog whose action button finishes the activity. onSaveInstanceState
 * writes the page type and, on the feedback page, the rating, reasons, comment and message fields
 * under the same keys that onCreate reads back.
 */
package com.raltatia.feature.rating.owner.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import auth.RequestWrapper
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.feature.rating.model.FeedbackRatingDataModel
import com.raltatia.feature.rating.model.FeedbackTripInfo
import com.raltatia.feature.rating.model.FeedbackViewStateModel
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.raltatia.widget.ClickableUrlContentDialogFragment
import ui.binding.FeedbackOwnerBinding
import app.di.GAViewModelFactory
import org.greenrobot.eventbus.Subscribe
import ext.setClickListener
import app.ext.showDialogIfNotShown
import app.feedback.FeedbackType
import app.feedback.Rating
import java.net.HttpURLConnection
import javax.inject.Inject
import app.di2.SessionManager
import feedback.ui.FeedbackFragment
import feedback.ui.RatingFeedbackFragment
import rating.owner.DaldaLinViewModel

class DaldaLinActivity : DaldaLinActivityBase() {

    /**
     * The factory is read lazily, on the first access of viewModel, and that first access happens
     * in onCreate after super.onCreate.
     */
    private val viewModel: DaldaLinViewModel by viewModels { viewModelFactory }
    private lateinit var binding: FeedbackOwnerBinding

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    @Inject
    lateinit var connector: SessionManager

    companion object {
        /**
         * Used as the fallback rating whenever the feedback page has no rating data, both when
         * restoring and when saving.
         */
        private val DEFAULT_RATING_STATE = FeedbackRatingDataModel.forOwner(Rating.AWESOME)

        /**
         * All three builders store the trip info under the single extra key that onCreate reads.
         * Trip and rental inputs are first converted with FeedbackTripInfo's factory methods.
         */
        fun createIntent(context: Context, trip: Trip): Intent {
            return Intent(context, DaldaLinActivity::class.java).apply {
                putExtra("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO", FeedbackTripInfo.fromTrip(trip))
            }
        }

        fun createIntentFromRental(context: Context, rental: SmallRental): Intent {
            return Intent(context, DaldaLinActivity::class.java).apply {
                putExtra("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO", FeedbackTripInfo.fromRental(rental))
            }
        }

        fun createIntentFromTripInfo(context: Context?, tripInfo: FeedbackTripInfo): Intent {
            return Intent(context, DaldaLinActivity::class.java).apply {
                putExtra("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO", tripInfo)
            }
        }
    }

    @Suppress("DEPRECATION") // untyped getParcelable calls
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackOwnerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Saved state wins over the intent, because onSaveInstanceState stores the view model's
        // current trip info under this same key.
        val tripInfo = savedInstanceState?.getParcelable<FeedbackTripInfo>("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO")
            ?: intent?.getParcelableExtra<FeedbackTripInfo>("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO")

        // Without trip info the activity closes at once, before any listener, observer or fragment
        // is set up.
        if (tripInfo == null) {
            finish()
            return
        }

        viewModel.setTripInfo(tripInfo)
        binding.toolbar.navButtonBack.setOnClickListener { onBackPressed() }
        binding.toolbar.txtToolbarTitle.setText(R.string.title_feedback)
        binding.bottomBar.buttonAction.text = getString(R.string.submit_feedback)
        // The click only starts submission. Its outcome comes back through the submitResult
        // observer below.
        binding.bottomBar.buttonAction.setClickListener {
            viewModel.submitFeedback()
        }

        viewModel.submitEnabled.observe(this) {
            binding.bottomBar.buttonAction.isEnabled = it
        }

        viewModel.submitResult.observe(this) { result ->
            if (result.success) {
                showThankYouDialog()
            } else {
                // The error code may be null. showSubmitError maps null to the generic message.
                showSubmitError(result.errorCode)
            }
        }

        // On a first launch there is no bundle, so the page defaults to ENTRY. A saved page type
        // that matches neither ENTRY nor FEEDBACK sets no view state here.
        var currentEntry = savedInstanceState?.getInt(
            "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_CURRENT_FEEDBACK_PAGE",
        ) ?: FeedbackType.ENTRY.type

        //  Restore state
        if (currentEntry == FeedbackType.ENTRY.type) {
            viewModel.setViewState(FeedbackViewStateModel(FeedbackType.ENTRY))
        } else if (currentEntry == FeedbackType.FEEDBACK.type) {
            // If the page was FEEDBACK but no rating was saved, for example because the view model
            // had none, the owner default of AWESOME is used.
            val ratingState = savedInstanceState?.getParcelable<FeedbackRatingDataModel>(
                "com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_CURRENT_SELECTED_RATING")
                ?: DEFAULT_RATING_STATE
            viewModel.setViewState(FeedbackViewStateModel(state = FeedbackType.FEEDBACK, feedbackRatingDataModel = ratingState))
        }

        // This observer captures the creation-time savedInstanceState, so later FEEDBACK emissions
        // would pass the same restored values. showFeedbackFragment ignores them once its fragment
        // exists.
        viewModel.viewState.observe(this) { viewState ->
            when (viewState.state) {
                FeedbackType.ENTRY -> {
                    showEntryFragment()
                }
                FeedbackType.FEEDBACK -> {
                    val ratingState = viewState.feedbackRatingDataModel ?: DEFAULT_RATING_STATE
                    // The trust flag defaults to true both on a first launch and when the key is
                    // missing.
                    val trustRenterStatus =
                        savedInstanceState?.getBoolean("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRUST_STATUS", true) ?: true
                    //  Only restore the information listed below during onCreate
                    val selectedReasons = savedInstanceState?.getParcelableArrayList<TripFeedbackReason>("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_SELECTED_REASONS")
                    val reasonComment = savedInstanceState?.getString("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_REASON_COMMENT")
                    // With no bundle, the safe call makes these expanded flags null rather than
                    // false, which is why the fragment parameters are nullable.
                    val isPlatformMsgExpanded = savedInstanceState?.getBoolean("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND_EXPANDED_STATE", false)
                    val platformMsg = savedInstanceState?.getString("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND")
                    val isRenterMsgExpanded = savedInstanceState?.getBoolean("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_RENTER_EXPANDED_STATE", false)
                    val renterMsg = savedInstanceState?.getString("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_RENTER")
                    showFeedbackFragment(ratingState, trustRenterStatus, selectedReasons, reasonComment, isPlatformMsgExpanded, platformMsg, isRenterMsgExpanded, renterMsg)
                }
                else -> {}
            }
        }
    }

    /**
     * Save the trip info and the feedback type (entry fragment or feedback fragment)
     * For the Feedback type (feedback fragment), also save whether the renter should be trusted or not
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The trip info is written as-is, even when the view model holds null. onCreate then falls
        // back to the intent extra.
        outState.putParcelable("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO", viewModel.tripInfo.value)
        // With no view state yet, the page is saved as ENTRY, and only the trip info and page type
        // are stored.
        val viewState = viewModel.viewState.value?.state ?: FeedbackType.ENTRY
        outState.putInt("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_CURRENT_FEEDBACK_PAGE", viewState.type)
        if (viewState == FeedbackType.FEEDBACK) {
            val ratingState = viewModel.ratingData.value ?: DEFAULT_RATING_STATE
            outState.putBoolean("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRUST_STATUS", viewModel.trustRenterStatus)
            outState.putParcelable("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_CURRENT_SELECTED_RATING", ratingState)
            val reasons = viewModel.reasons.value
            // Reasons are kept only for a non-AWESOME rating with at least one reason. For
            // example, an AWESOME rating with two reasons restores selectedReasons as null.
            if (ratingState.ratingState != Rating.AWESOME && !reasons.isNullOrEmpty()) { outState.putParcelableArrayList("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_SELECTED_REASONS", ArrayList(reasons)) }
            outState.putString("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_REASON_COMMENT", viewModel.publicComment)

            outState.putString("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND", viewModel.getaroundMessage)
            outState.putBoolean("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_GETAROUND_EXPANDED_STATE", viewModel.getaroundMessageExpanded)
            outState.putString("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_RENTER", viewModel.renterMessage)
            outState.putBoolean("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_MESSAGE_TO_RENTER_EXPANDED_STATE", viewModel.renterMessageExpanded)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // Back closes the whole activity and does not call super, so pressing back on the rating
        // fragment does not return to the entry fragment.
        finishAfterTransition()
    }

    /**
     * EventBus subscriber that forwards each RequestWrapper event to the session manager's logout
     * handling.
     */
    @Subscribe
    fun subscribeLogout(event: RequestWrapper) {
        connector.onLogoutRequestedEvent(event)
    }

    private fun showThankYouDialog() {
        val dialog = ClickableUrlContentDialogFragment.newInstance(
            com.raltatia.android.R.drawable.ic_dialog_success,
            com.raltatia.android.R.string.feedback_thank_you_title,
            com.raltatia.android.R.string.feedback_owner_thank_you_body,
            com.raltatia.android.R.string.feedback_contact_us,
            com.raltatia.android.R.string.feedback_contact_us_link,
            com.raltatia.android.R.string.feedback_ok,
        )

        // Not cancelable, so the dialog can only close through its action button, which also
        // finishes the activity.
        dialog.isCancelable = false
        dialog.setListener(object : ClickableUrlContentDialogFragment.OnActionClickListener {
            override fun onActionClick() = finishAfterTransition()
        })
        showDialogIfNotShown(dialog, supportFragmentManager, "com.raltatia.widget.ClickableUrlContentDialogFragment")
    }

    private fun showSubmitError(errorCode: Int?) {
        // A code of 0 shows the no-network message, and 403 shows the already-submitted message.
        // Null or any other code, such as 500, falls to the unexpected-error text.
        val description = when (errorCode) {
            0 -> R.string.feedback_no_network_issue
            HttpURLConnection.HTTP_FORBIDDEN -> R.string.feedback_owner_has_submitted
            else -> R.string.feedback_unexpected_error
        }

        // Passes null where the thank-you dialog passes the contact-us text and link strings.
        val dialog = ClickableUrlContentDialogFragment.newInstance(
            R.drawable.dialog_error_triangle,
            R.string.feedback_owner_error_title,
            description,
            null,
            null,
            R.string.feedback_ok,
        )
        // As with the thank-you dialog, the user can only leave through the OK action, which
        // finishes the activity rather than allowing a retry.
        dialog.isCancelable = false
        dialog.setListener(object : ClickableUrlContentDialogFragment.OnActionClickListener {
            override fun onActionClick() = finishAfterTransition()
        })
        // Both dialogs use this same fragment tag.
        showDialogIfNotShown(dialog, supportFragmentManager, "com.raltatia.widget.ClickableUrlContentDialogFragment")
    }

    private fun showEntryFragment() {
        // The tag check stops a second entry fragment from being added when the view state
        // re-emits or the fragment manager has already restored one.
        if (supportFragmentManager.findFragmentByTag(FeedbackFragment.TAG) == null) {
            val fragment = FeedbackFragment.newInstance()
            // The entry fragment is added without a back-stack entry, so back handling never pops
            // it.
            supportFragmentManager
                .beginTransaction()
                .add(R.id.container, fragment, FeedbackFragment.TAG)
                .commit()
        }
    }

    private fun showFeedbackFragment(
        selectedRating: FeedbackRatingDataModel,
        trustStatus: Boolean?,
        selectedReasons: List<TripFeedbackReason>?,
        publicComment: String?,
        messageToGetaroundExpand: Boolean?,
        messageToGetaround: String?,
        messageToRenterExpand: Boolean?,
        messageToRenter: String?,
    ) {
        // If the rating fragment already exists, for example after recreation, the new arguments
        // are dropped and the existing fragment keeps its own state.
        if (supportFragmentManager.findFragmentByTag(RatingFeedbackFragment.TAG) == null) {
            val fragment = RatingFeedbackFragment.newInstance(selectedRating, selectedReasons, publicComment, trustStatus, messageToGetaroundExpand, messageToGetaround, messageToRenterExpand, messageToRenter)
            // Replace removes the entry fragment from the container, and no back-stack entry is
            // recorded.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment, RatingFeedbackFragment.TAG)
                .commit()
        }
    }
}
