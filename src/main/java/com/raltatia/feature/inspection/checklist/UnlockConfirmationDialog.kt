/*
 * Shows the unlock confirmation dialog and puts its error button into an error state while the
 * device is offline. newInstance supplies the title, body, button and layout resource ids as
 * arguments under fixed keys. onCreate ties a network listener to the fragment's lifecycle that
 * pushes each change into the view model. onViewCreated observes that state and sets the button's
 * error flag.
 */
package com.raltatia.feature.inspection.checklist

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.raltatia.android.R.id as ViewIds
import com.raltatia.android.R
import app.common.ConnectionState as NetworkState
import com.raltatia.util.NetworkStateListener
import com.raltatia.widget.ErrorButton

class UnlockConfirmationDialog : HiltInspectionChecklistFragmentBase() {
    private val viewModel: UnlockConfirmationViewModel by viewModels()
    private lateinit var networkStateListener: NetworkStateListener

    companion object {
        fun newInstance(): UnlockConfirmationDialog {
            val instance = UnlockConfirmationDialog()
            // The keys must match those read by the base dialog class.
            instance.arguments = bundleOf(
                "titleId" to R.string.inspection_unlock_dialog_title,
                "msgId" to R.string.inspection_unlock_dialog_body,
                "okayId" to R.string.inspection_unlock_dialog_button,
                "layoutId" to R.layout.bottom_dialog_unlock_confirmation
            )
            return instance
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Throws if the fragment is not attached, which does not happen during onCreate.
        val connectivityManager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The viewModels delegate creates the view model on this first access, and the method
        // reference routes every network change into it.
        networkStateListener = NetworkStateListener(activity!!.application, connectivityManager, viewModel::onNetworkStateChange)
        // Observes the fragment lifecycle, not the view lifecycle, so the listener survives view
        // recreation while the dialog exists.
        lifecycle.addObserver(networkStateListener)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The button shows an error state while there is no network connection
        viewModel.state.observe(viewLifecycleOwner) { state: NetworkState? ->
            when (state) {
                // The button is looked up on each change. Any state other than CONNECTED or
                // NOT_CONNECTED, including null, leaves it unchanged.
                NetworkState.CONNECTED ->
                    requireView().findViewById<ErrorButton>(ViewIds.errorButton).hasError = false
                NetworkState.NOT_CONNECTED ->
                    requireView().findViewById<ErrorButton>(ViewIds.errorButton).hasError = true
                else -> {}
            }
        }
    }
}
