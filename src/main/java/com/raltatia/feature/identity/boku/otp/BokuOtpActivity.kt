/*
 * Runs the two-screen boku OTP flow inside one fragment container, driven by events from two
 * activity-scoped view models. The phone number view model emits steps that swap the phone number
 * and passcode fragments; each swap also logs the step to analytics. Either view model's error
 * flow ends the activity. Both view models' progress flows control the visibility of the same
 * content view. createIntent builds the extras bundle that every fragment receives.
 */
package com.raltatia.feature.identity.boku.otp

import javax.inject.Inject
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.identity.analytics.IdentityAnalyticsTracker
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPasscodeViewModel
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPhoneNumberViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.ui.form.CarDetailFrameBinding
import kotlinx.coroutines.launch
import com.raltatia.android.R

/**
 * Handles multi stage (screen) boku OTP process. Activity includes fragment ui's for phone
 * verification and passcode entry during boku flow.
 */
@AndroidEntryPoint
class BokuOtpActivity : HiltBokuOtpActivity() {

    @Inject

    lateinit var identityInstrumentation: IdentityAnalyticsTracker

    /**
     * Assigned in onCreate before any collector starts; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CarDetailFrameBinding

    /**
     * Scoped to this activity by viewModels(), so step and loading state survive configuration
     * changes.
     */
    private val phoneNumberViewModel: BokuOtpPhoneNumberViewModel by viewModels()

    private val passcodeViewModel: BokuOtpPasscodeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CarDetailFrameBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Start listening for view model events
        lifecycleScope.launch {
            // Collectors run only while the activity is at least STARTED; they are cancelled on
            // stop and every flow is resubscribed on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    phoneNumberViewModel.stepFlow.collect { step ->
                        val extras = intent.extras
                        // Without intent extras the step is dropped and no fragment is shown; the
                        // extras normally come from createIntent.
                        extras?.let {
                            val fragTransaction = supportFragmentManager.beginTransaction()
                            identityInstrumentation.trackPhoneScreenLoaded(step)
                            // The when expression yields the new fragment, which the following let
                            // places into the container.
                            when (step) {
                                BokuOtpPhoneNumberViewModel.Step.PHONE_NUMBER -> {
                                    BokuOtpPhoneNumberFragment.newInstance(it)
                                }
                                BokuOtpPhoneNumberViewModel.Step.PASSCODE -> {
                                    // Only the passcode screen gets a back stack entry, so Back
                                    // from it returns to the phone number screen.
                                    fragTransaction.addToBackStack(null)
                                    BokuOtpPasscodeFragment.newInstance(it)
                                }
                            }.let {
                                fragTransaction.replace(
                                    R.id.fragment_container,
                                    it
                                )
                                fragTransaction.commit()
                            }
                        }
                    }
                }

                launch {
                    // A false emission is ignored; true finishes the activity with RESULT_OK.
                    phoneNumberViewModel.badResponseFlow.collect { error ->
                        if (error) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }

                launch {
                    passcodeViewModel.retryVisibleFlow.collect { error ->
                        if (error) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }

                launch {
                    passcodeViewModel.isSendingOtpFlow.collect { sending ->
                        binding.contentView.visibility = if (sending) View.VISIBLE else View.GONE
                    }
                }

                launch {
                    phoneNumberViewModel.loadingFlow.collect { show ->
                        binding.contentView.visibility = if (show) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    /**
     * Up closes the whole flow rather than popping the passcode fragment.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        fun createIntent(
            context: Context,
            userId: String,
            phoneNumber: String?
        ): Intent {
            return Intent(
                context,
                BokuOtpActivity::class.java
            ).apply {
                // A null phone number is stored as an empty string, so the bundle always holds a
                // non-null value.
                putExtras(
                    BokuOtpArgs(userId, phoneNumber ?: "").toBundle()
                )
            }
        }
    }
}
