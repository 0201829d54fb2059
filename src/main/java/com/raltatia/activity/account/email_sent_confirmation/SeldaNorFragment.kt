/*
 * Shows the "merge email sent" confirmation and keeps asking the view model for the merge status
 * until it reaches an outcome. onCreate fills the view model from the fragment arguments.
 * onViewCreated validates them, sets the email text, wires the buttons and observes mergeStatus.
 * onResume starts polling through a Handler with a one-second delay, and onPause cancels it. Each
 * status that is not an outcome schedules the next poll, so polling is a chain rather than a fixed
 * timer. Every outcome finishes the activity: a merged status shows a success dialog whose result
 * posts AccountMergedEvent, and an expired or re-merge status posts MergeDismissedEvent.
 */
package com.raltatia.activity.account.email_sent_confirmation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.common2.EventBus
import app.di3.ViewIds
import app.ext.showDialogIfNotShown
import auth.AccountMergedEvent
import auth.MergeCancelledEvent
import auth.MergeDismissedEvent
import com.raltatia.activity.MainActivity
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.android.R
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.api_getaround.model.user.merge.MergeStatusEnum
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import com.raltatia.core.analytics.AuthAnalytics
import com.raltatia.network.model.GASingleResult
import com.raltatia.util.ViewUtil
import com.raltatia.widget.BottomSheetMessageFragment
import provider.LegacyUserProvider
import javax.inject.Inject

/**
 * Confirms that the account merge email was sent and polls the merge status.
 */
class SeldaNorFragment : EmailSentFragmentBase() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var authAnalytics: AuthAnalytics
    @Inject
    lateinit var legacyUserProvider: LegacyUserProvider

    private lateinit var viewModel: SeldaNorViewModel
    /**
     * Kept in a field so that repeated USERS_MERGED results reuse one dialog instance instead of
     * creating a new one each time.
     */
    private var confirmationDialog: MessageDialogFragment? = null
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(SeldaNorViewModel::class.java)
        // newInstance writes these keys; a missing key yields null, which onViewCreated turns into
        // the error dialog.
        viewModel.mergeResponse = arguments?.getParcelable<IxneVoApi.MergeResponse>("mergeResponse")
        viewModel.analyticsEvent = arguments?.getSerializable("source") as AuthAnalytics.AuthSource?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as AppCompatActivity).getSupportActionBar()?.hide()
        return inflater.inflate(R.layout.fragment_email_sent_confirmation, container, false)
    }

    override fun onPause() {
        // Removing every pending callback stops the poll chain while the fragment is off screen,
        // so onResume can start it again from scratch.
        handler.removeCallbacksAndMessages(null)
        viewModel.stopLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Pending posts are cleared before scheduling, so resuming never leaves two poll chains
        // running side by side.
        handler.removeCallbacksAndMessages(null)
        schedulePoll()
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are needed later: mergeResponse for the email text and analytics ids, and
        // analyticsEvent for the analytics source and dialog wording. On this path no observer or
        // click listener is set up.
        if (viewModel.mergeResponse == null || viewModel.analyticsEvent == null) {
            showErrorDialog(activity)
            return
        }

        viewModel.mergeResponse?.email?.let { email ->
            (requireView().findViewById<TextView>(ViewIds.emailSentContent))!!.text = String.format(
                getString(R.string.email_sent_confirmation_content), email
            )
        }

        requireView().findViewById<TextView>(ViewIds.continueButton)!!.setOnClickListener(continueClickListener())

        requireView().findViewById<TextView>(ViewIds.closeButton)!!.apply {
            text = getString(com.raltatia.android.R.string.close)
            setOnClickListener(closeClickListener(requireActivity()))
        }

        // A Loading result marks the view model busy, so pollMergeStatus skips submitting. A
        // Success whose status is not an outcome, such as a pending one, falls to else and posts
        // the next poll one second later.
        viewModel.mergeStatus.observe(viewLifecycleOwner) { result ->
            if (result is GASingleResult.Loading) {
                viewModel.isLoading = true
            } else if (result is GASingleResult.Success<*>) {
                when (result.data) {
                    MergeStatusEnum.USERS_MERGED -> showMergeSuccessDialog(fragmentManager)
                    MergeStatusEnum.NEW_MERGE_REQUIRED,
                    MergeStatusEnum.EXPIRED -> onMergeDismissed(requireActivity())
                    else -> schedulePoll()
                }
            } else if (result is GASingleResult.Error) {
                showErrorDialog(requireActivity())
            }
        }

        authAnalytics.source = viewModel.analyticsEvent
        viewModel.mergeResponse?.let {
            // Enum valueOf throws IllegalArgumentException unless type exactly matches a
            // MergeTypeEnum constant name.
            authAnalytics.trackMergeEmailSent(it.id, MergeTypeEnum.valueOf(it.type))
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1061 is the request code set on the success dialog through setTargetFragment, so any
        // result from that dialog counts as a completed merge, whatever resultCode it carries.
        if (requestCode == 1061) {
            onMergeCompleted(activity)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showMergeSuccessDialog(manager: FragmentManager?) {
        var titleResId = R.string.merge_account_completed_title
        var msgResId = R.string.merge_account_completed_msg
        // For example, source CHECKOUT selects the checkout title and message, while any other
        // source, or null, keeps the generic completed texts.
        if (viewModel.analyticsEvent in listOf(AuthAnalytics.AuthSource.CAR_PROFILE, AuthAnalytics.AuthSource.CHECKOUT)) {
            titleResId = R.string.merge_account_completed_checkout_title
            msgResId = R.string.merge_account_completed_checkout_msg
        }

        if (confirmationDialog == null) {
            confirmationDialog = MessageDialogFragment.FACTORY.create(
                titleResId, msgResId, R.drawable.ic_success
            )
        }
        confirmationDialog?.apply {
            @Suppress("DEPRECATION")
            setTargetFragment(
                this@SeldaNorFragment,
                1061
            )
            // Guards against showing the same dialog instance twice when several merged results
            // arrive before it is dismissed.
            if (!isAdded) {
                showDialogIfNotShown(manager, "Accounts merged")
            }
        }
    }

    private fun showErrorDialog(activity: Activity?) {
        @Suppress("DEPRECATION")
        ViewUtil.showDialogSafely(
            fragmentManager,
            BottomSheetMessageFragment.newInstance(
                getString(R.string.generic_error),
                getString(R.string.generic_info_missing_msg),
                btnPrimary = getString(R.string.ok)
            ).apply {
                setListener(object : BottomSheetMessageFragment.ButtonClickListener {
                    override fun onPrimaryButtonClick() {
                        // activity may be null here, because onViewCreated passes the nullable
                        // activity property rather than requireActivity.
                        MainActivity.startActivityFromCompanion(
                            activity,
                            ViewUtil.isUberDriver(legacyUserProvider.currentUser),
                            true
                        )
                    }

                    override fun onSecondaryButtonClick() {}
                })
            }, BottomSheetMessageFragment.TAG
        )
    }

    private fun schedulePoll() {
        // Once the activity is finishing, nothing more is posted, so the chain ends.
        if (requireActivity().isFinishing) {
            return
        }
        // Polls run at most about once per second, plus the time each request takes to return a
        // result.
        handler.postDelayed({ pollMergeStatus() }, 1000)
    }

    private fun pollMergeStatus() {
        // Returns without rescheduling, so while busy the next poll comes only from a later
        // observed result or from onResume.
        if (viewModel.isLoading) {
            return
        }
        viewModel.submitMerge()
    }

    private fun continueClickListener() = View.OnClickListener { v -> onContinueClicked(v) }

    private fun onContinueClicked(v: View) {
        viewModel.mergeResponse?.apply {
            authAnalytics.trackResendEmailTapped(id, MergeTypeEnum.valueOf(type))
        }
        // The analytics event is tracked before the action request, so it is recorded even if the
        // request fails.
        viewModel.requestMergeAction()
    }

    private fun closeClickListener(activity: Activity) = View.OnClickListener { v -> onCloseClicked(activity, v) }

    private fun onCloseClicked(activity: Activity, v: View) {
        // The cancel event is posted before finish, so listeners hear of it while this activity is
        // still alive.
        EventBus.post(MergeCancelledEvent())
        activity.finish()
    }

    private fun onMergeCompleted(activity: Activity?) {
        viewModel.mergeResponse?.apply {
            authAnalytics.trackMergeAccountsCompleted(id, MergeTypeEnum.valueOf(type))
        }
        EventBus.post(AccountMergedEvent())
        activity?.finish()
    }

    private fun onMergeDismissed(activity: Activity?) {
        EventBus.post(MergeDismissedEvent())
        activity?.finish()
    }

    companion object {
        private val TAG: String = SeldaNorFragment::class.java.simpleName

        /**
         * The activity passes this as the fragment transaction tag.
         */
        fun getTag(): String {
            return TAG
        }

        fun newInstance(
            mergeResponse: IxneVoApi.MergeResponse?,
            screenSource: AuthAnalytics.AuthSource?
        ): SeldaNorFragment {
            val bundle = Bundle()
            // These keys must match what onCreate reads back; null values are stored and surface
            // later as the error dialog.
            bundle.putParcelable("mergeResponse", mergeResponse)
            bundle.putSerializable("source", screenSource)
            return SeldaNorFragment().apply {
                arguments = bundle
            }
        }
    }
}
