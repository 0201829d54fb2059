/*
 * Runs a passcode entry screen for phone verification: it inflates an edit-text form, reads the
 * user id from its arguments and connects typing, submit and resend to an activity-scoped view
 * model. While the view is at least started, it collects that view model's flows to set the title,
 * enable submit, clear the input and show success or error dialogs. Each dialog is shown with a
 * fixed tag, and the tag reported by the shared dialog view model decides whether the passcode
 * view model shows retry or enables resend.
 */
package com.raltatia.feature.identity.boku.otp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ext.onClick
import com.raltatia.android.R
import app.identity.analytics.IdentityAnalyticsTracker
import app.identity.analytics.IdentityAnalyticsTracker.ButtonType
import app.identity.analytics.IdentityAnalyticsTracker.DialogType.PHONE_VERIFICATION_CODE_INVALID
import app.identity.analytics.IdentityAnalyticsTracker.DialogType.PHONE_VERIFICATION_CODE_SUCCESS
import app.ui.form.EditTextFormBinding
import com.raltatia.feature.identity.boku.otp.BokuOtpArgs.ArgsReader.asBokuOtpArgs
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPasscodeViewModel
import dagger.hilt.android.AndroidEntryPoint
import dialogs.AlertDialogFragment
import dialogs.AlertDialogViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import strings.sync.RemoteStringResources

@AndroidEntryPoint
class BokuOtpPasscodeFragment : HiltBokuOtpFragment() {

    /**
     * Set in onCreateView, which runs before onViewCreated; any earlier access throws.
     */
    private lateinit var binding: EditTextFormBinding

    @Inject
    lateinit var instrumentation: IdentityAnalyticsTracker

    @Inject
    lateinit var appStringsResourceManager: RemoteStringResources

    /**
     * Scoped to the host activity, so it outlives this fragment's view and is shared with any
     * fragment of that activity asking for the same type.
     */
    private val passcodeViewModel by activityViewModels<BokuOtpPasscodeViewModel>()

    /**
     * Its tagFlow reports dialog tags, matched against the same literals that showResultDialog is
     * given.
     */
    private val sharedViewModel: AlertDialogViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(getString(R.string.boku_otp_title))
        // With missing or unreadable arguments this returns before any collector, listener or
        // loadUserId call is set up, leaving only the title.
        val bokuArgs = arguments.asBokuOtpArgs() ?: return

        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors are cancelled at STOPPED and relaunched at STARTED; each flow gets its
            // own launch because collect suspends and would block the ones after it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    passcodeViewModel.userIdFlow.collect { userId ->
                        binding.titleText.text = getString(R.string.boku_otp_code_sent_to, userId)
                    }
                }

                launch {
                    passcodeViewModel.passcodeValidFlow.collect { isValid ->
                        if (isValid) {
                            showResultDialog(
                                title = getString(R.string.boku_otp_correct_code_title),
                                msg = getString(R.string.boku_otp_correct_code_msg),
                                icon = R.drawable.ic_success,
                                tag = "TAG_BOKU_PHONE_VERIFICATION_OK",
                            )
                            instrumentation.trackDialogLoaded(PHONE_VERIFICATION_CODE_SUCCESS)
                        }
                    }
                }

                launch {
                    passcodeViewModel.errorFlow.collect { error ->
                        if (error != null) {
                            // A non-blank error_id is used as a remote string key unless it starts
                            // with "0". For example, "0" or "012" falls back to error.message. A
                            // null from either source becomes the generic message below.
                            val msg = if (!(error.error_id.isNullOrBlank() ||
                                    error.error_id.startsWith("0"))
                            ) {
                                appStringsResourceManager.getStringResourceByKey(error.error_id)
                            } else {
                                error.message
                            }

                            showResultDialog(
                                title = getString(R.string.boku_otp_invalid_code_title),
                                msg = msg ?: getString(R.string.something_went_wrong),
                                icon = R.drawable.ic_error,
                                tag = "TAG_BOKU_PHONE_VERIFICATION_ERROR",
                            )
                            instrumentation.trackDialogLoaded(PHONE_VERIFICATION_CODE_INVALID)

                            // Runs only after the dialog and tracking call, so the error is shown
                            // before it is cleared.
                            passcodeViewModel.clearError()
                        }
                    }
                }

                launch {
                    passcodeViewModel.passcodeCompleteFlow.collect { isComplete ->
                        binding.submitButton.isEnabled = isComplete
                    }
                }

                launch {
                    passcodeViewModel.resendAvailableFlow.collect { canResend ->
                        if (canResend) {
                            // Clearing the field also fires afterTextChanged, so the view model
                            // receives an empty passcode.
                            binding.emailInput.text.clear()
                        }
                    }
                }

                launch {
                    // Tags other than the two below are ignored.
                    sharedViewModel.tagFlow.collect { tag ->
                        when (tag) {
                            "TAG_BOKU_PHONE_VERIFICATION_OK" -> {
                                passcodeViewModel.showRetry()
                            }
                            "TAG_BOKU_PHONE_VERIFICATION_ERROR" -> {
                                passcodeViewModel.enableResend()
                            }
                        }
                    }
                }
            }
        }

        passcodeViewModel.loadUserId()

        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    // Called for every edit, including the programmatic clear done when resend
                    // becomes available.
                    passcodeViewModel.onPasscodeChanged(editable)
                }
            }
        })

        binding.submitButton.onClick {
            instrumentation.trackButtonClick(ButtonType.CODE_SUBMIT)

            // The passcode is read from the field at click time, and the user id comes from the
            // arguments, not from userIdFlow.
            passcodeViewModel.requestValidateBokuOtp(
                userId = bokuArgs.userId,
                passCode = binding.emailInput.text.toString(),
            )
        }

        binding.hintText.onClick {
            instrumentation.trackButtonClick(ButtonType.RESEND_CODE)
            // Resends to the argument user id.
            resendCode(bokuArgs.userId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container; the binding's root becomes the fragment view.
        binding = EditTextFormBinding.inflate(inflater)
        return binding.root
    }

    private fun resendCode(userId: String) {
        passcodeViewModel.requestSendBokuOtpCoroutine(userId)
    }

    private fun showResultDialog(title: String, msg: String, @DrawableRes icon: Int, tag: String) {
        // The tag passed here both names the dialog in parentFragmentManager and is the string the
        // tagFlow collector matches.
        AlertDialogFragment
            .AlertDialogFactory
            .newInstance(
                title = title,
                message = msg,
                icon = icon,
                buttonText = getString(R.string.boku_otp_button),
            )
            .show(parentFragmentManager, tag)
    }

    companion object {

        /**
         * The bundle must be readable by asBokuOtpArgs, or onViewCreated stops early.
         */
        fun newInstance(args: Bundle): BokuOtpPasscodeFragment {
            return BokuOtpPasscodeFragment().apply {
                arguments = args
            }
        }
    }
}
