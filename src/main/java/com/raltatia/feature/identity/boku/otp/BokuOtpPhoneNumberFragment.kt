/*
 * Shows the phone number step of the flow. It fills an input field with the number from the
 * arguments Bundle. When the action button is tapped, it records an analytics click and passes the
 * edited number to an activity-scoped view model. Two boolean flows from that view model are
 * collected while the view is at least STARTED, and each opens an error dialog when it emits true.
 * If the arguments hold no BokuOtpArgs, onViewCreated returns before the field, button or
 * collectors are set up.
 */
package com.raltatia.feature.identity.boku.otp

import javax.inject.Inject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.identity.analytics.IdentityAnalyticsTracker
import app.ui.form.ReviewFormBinding
import com.raltatia.feature.identity.boku.otp.BokuOtpArgs.ArgsReader.asBokuOtpArgs
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPhoneNumberViewModel
import dialogs.AlertDialogFragment
import com.raltatia.android.R
import kotlinx.coroutines.launch

/**
 * [HiltBokuOtpScreenFragment] subclass showing the phone number step
 * of the Boku Otp flow.
 */
internal class BokuOtpPhoneNumberFragment :
    HiltBokuOtpScreenFragment() {

    @Inject

    lateinit var instrumentation: IdentityAnalyticsTracker

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this type gets
     * the same instance, and it outlives this fragment's view.
     */
    private val viewModel: BokuOtpPhoneNumberViewModel by activityViewModels()

    private lateinit var binding: ReviewFormBinding

    /**
     * Set only in onViewCreated. onSendClicked can read it safely only because the click listener
     * is attached after this assignment.
     */
    lateinit var args: BokuOtpArgs

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
        }

        activity?.title = getString(R.string.boku_otp_title)

        binding = ReviewFormBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        args = arguments.asBokuOtpArgs() ?: return

        binding.inputField.setText(args.phoneNumber)
        binding.actionButton.setOnClickListener(::onSendClicked)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collector runs in its own child launch because collect suspends until its
                // flow ends, so a single block would never reach the second collector.
                launch {
                    viewModel.phoneUpdateFailedFlow.collect { phoneUpdateFailed ->
                        if (phoneUpdateFailed) {
                            showErrorDialog(
                                R.string.phone_update_failed_title,
                                R.string.phone_update_failed_message,
                                R.drawable.ic_error
                            )
                        }
                    }
                }

                launch {
                    viewModel.sendOtpFailedFlow.collect { sendOtpFailed ->
                        if (sendOtpFailed) {
                            showErrorDialog(
                                R.string.send_otp_failed_title,
                                R.string.send_otp_failed_message,
                                R.drawable.ic_error
                            )
                        }
                    }
                }
            }
        }
    }

    private fun onSendClicked(v: View) {
        instrumentation.trackButtonClick(IdentityAnalyticsTracker.ButtonType.SEND_TEXT_MESSAGE)

        // Sends the field's current text rather than args.phoneNumber, so the user's edits are
        // what gets submitted, while args supplies the rest.
        viewModel.requestUpdatePhoneNumber(args, binding.inputField.text.toString())
    }

    private fun showErrorDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        @DrawableRes icon: Int,
        tag: String = ""
    ) {
        // The dialog is shown through the parent fragment manager under the given tag, which is
        // left at its default for both error dialogs.
        val fragment = parentFragmentManager
        AlertDialogFragment.newInstance(
            getString(title), getString(message), icon,
            getString(R.string.boku_otp_button)
        ).show(fragment, tag)
    }

    companion object {
        /**
         * Pass a Bundle made by BokuOtpArgs.toBundle, since onViewCreated reads the arguments back
         * with asBokuOtpArgs.
         */
        fun newInstance(args: Bundle) = BokuOtpPhoneNumberFragment().apply {
            arguments = args
        }
    }
}
