/*
 * Hosts the identity verification flow in a dialog-styled fragment whose Compose screen is driven
 * by a view model shared with the host activity. The starting status comes from the fragment
 * arguments and is pushed to the view model only on a fresh create, so a recreated fragment keeps
 * the view model's state. The screen's primary action branches on the current state. When
 * documents are required, it starts the Jalrator verification if the camera is granted; otherwise
 * it asks for permission, and onRequestPermissionsResult starts the verification for request code
 * 101. Activity results for the Jalrator request codes are forwarded to the controller, and each
 * view model event starts a passport scan.
 */
package app.identity

import app.identity.analytics.IdentityAnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.raltatia.feature.identity.IdentityVerificationViewModel
import com.raltatia.feature.identity.ui.model.IdentityVerificationStatus
import api.keys.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import app.ext.observeEvent
import javax.inject.Inject
import logging.Logger
import jalrator.JalratorController
import app.identity.ui.IdentityVerificationScreen
import app.identity2.VerificationStatus

@AndroidEntryPoint
class IdentityVerificationFragment : Hilt_IdentityVerificationFragment() {

    companion object {

        /**
         * Key of the verification status in the fragment arguments.
         */
        private const val ARGUMENT_IDENTITY_VERIFICATION_STATUS =
            "ARGUMENT_IDENTITY_VERIFICATION_STATUS"
        /**
         * Puts the status into the arguments under the key that onCreate reads, so the value comes
         * back when the system recreates the fragment.
         */
        fun newInstance(status: VerificationStatus): IdentityVerificationFragment {
            return IdentityVerificationFragment().apply {
                arguments = bundleOf(ARGUMENT_IDENTITY_VERIFICATION_STATUS to status)
            }
        }
    }

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var jalratorConnector: JalratorController

    /**
     * Scoped to the host activity, so the verification state outlives this fragment's views and is
     * shared with anything else in the same activity.
     */
    private val viewModel: IdentityVerificationViewModel by activityViewModels()

    @Inject
    lateinit var instrumentation: IdentityAnalyticsTracker

    /**
     * Request codes 2000 and 2001 go to the Jalrator controller; every other result gets the
     * default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2000,
            2001 ->
                jalratorConnector.onActivityResult(requestCode, resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a non-null type, so missing arguments or a missing key throw here instead
        // of passing null to the view model.
        val status = arguments
            ?.get(ARGUMENT_IDENTITY_VERIFICATION_STATUS) as VerificationStatus
        // Only on first creation: after recreation the shared view model already holds the current
        // state, and pushing the initial status again would overwrite later progress.
        if (savedInstanceState == null) {
            viewModel.onStatusUpdate(status)
        }
        setStyle(STYLE_NORMAL, R.style.Theme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                IdentityVerificationScreen(
                    viewModel,
                    instrumentation,
                    {
                        // The first callback is the screen's primary action; it reads the state at
                        // click time, not at composition time.
                        when (viewModel.state.value) {
                            IdentityVerificationStatus.DOCUMENT_VERIFICATION_REQUIRED -> {
                                if (configs.isCameraGranted()) {
                                    jalratorConnector.startVerification(
                                        requireActivity(),
                                        viewModel.isMvrSupported()
                                    )
                                } else {
                                    Logger.log("Jalrator requires permission to access the camera.")
                                    // The verification does not start here; it continues in
                                    // onRequestPermissionsResult once the user answers.
                                    configs.requestCameraPermission(this@IdentityVerificationFragment)
                                }
                            }
                            IdentityVerificationStatus.IDENTITY_VERIFIED -> {
                                activity?.finish()
                            }
                            else -> {
                                // do nothing.
                            }
                        }

                    },
                    {
                        // The second callback closes the host activity whatever the current state
                        // is.
                        activity?.finish()
                    }
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A denied request, or any other request code, leaves the flow waiting for the user to
        // press the primary action again.
        if (requestCode == 101) {
            if (configs.isCameraGranted()) {
                jalratorConnector.startVerification(requireActivity(), viewModel.isMvrSupported())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to the view lifecycle, so callbacks stop when the view is destroyed; the event
        // payload is ignored and every event triggers a scan.
        viewModel.event.observeEvent(viewLifecycleOwner) {
            jalratorConnector.startPassportScan(requireActivity())
        }
    }
 }
