/*
 * Turns a CarKeySnackbarConfig into a ready-to-show Snackbar. Each variant picks its duration and
 * colors; action configs then get an action button. Every snackbar gets a callback that reports
 * its dismissal to the caller.
 */
package app.parking

import android.view.View
import androidx.core.content.ContextCompat
import app.ext.setBackgroundColorRes
import app.ext.setTextColorRes
import com.raltatia.android.R
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.ViewUtil
import com.google.android.material.snackbar.Snackbar

/**
 * Creates Snackbars with the appropriate color and contents based on the given [carKeySnackbarConfig].
 */
object SnackbarFactory {
    fun createSnackbar(parent: View, carKeySnackbarConfig: CarKeySnackbarConfig, onDismiss: () -> Unit): Snackbar {
        // ActionConfig reuses the indefinite builder, so the bar stays up until it is dismissed;
        // its action button is added further down.
        val snackbar = when (carKeySnackbarConfig) {
            is CarKeySnackbarConfig.ErrorConfig -> createErrorSnackbar(parent, carKeySnackbarConfig.error)
            is CarKeySnackbarConfig.IndefiniteConfig -> createIndefiniteSnackbar(parent, carKeySnackbarConfig.msgId)
            is CarKeySnackbarConfig.ActionConfig -> createIndefiniteSnackbar(parent, carKeySnackbarConfig.msgId)
            is CarKeySnackbarConfig.BleConfig -> createBleSnackbar(parent, carKeySnackbarConfig)
        }

        // onDismiss runs for every dismissal reason, such as a swipe, timeout, action tap or
        // replacement by another snackbar.
        snackbar.addCallback(DismissCallback(onDismiss))

        if (carKeySnackbarConfig is CarKeySnackbarConfig.ActionConfig) {
            snackbar.setActionTextColor(ContextCompat.getColor(parent.context, R.color.snackbar_text))
            // The click listener ignores the clicked view and calls onAction. Tapping the action
            // also dismisses the bar, so onDismiss follows.
            snackbar.setAction(carKeySnackbarConfig.actionTextId) { v -> carKeySnackbarConfig.onAction() }
        }

        return snackbar
    }

    private fun createBleSnackbar(parent: View, snackbarConfig: CarKeySnackbarConfig.BleConfig): Snackbar {
        // Bluetooth messages use LENGTH_LONG, with white text on the config's background color.
        return Snackbar.make(parent, snackbarConfig.msgId, Snackbar.LENGTH_LONG)
            .setTextColorRes(R.color.system_white)
            .setBackgroundColorRes(snackbarConfig.backgroundColorId)
    }

    private fun createErrorSnackbar(parent: View, error: RetrofitError): Snackbar {
        // The error text comes from ViewUtil for the given RetrofitError and is shown with
        // LENGTH_SHORT.
        return Snackbar.make(parent, ViewUtil.getRetrofitErrorMessage(parent.context, error), Snackbar.LENGTH_SHORT)
            .setTextColorRes(R.color.snackbar_text)
            .setBackgroundColorRes(R.color.snackbar_bg)
    }

    private fun createIndefiniteSnackbar(parent: View, msgId: Int): Snackbar {
        return Snackbar.make(parent, msgId, Snackbar.LENGTH_INDEFINITE)
            .setTextColorRes(R.color.snackbar_text)
            .setBackgroundColorRes(R.color.snackbar_bg)
    }

    /**
     * Adapts a plain function to Snackbar.Callback and ignores which dismiss event occurred.
     */
    private class DismissCallback(private val onDismiss: () -> Unit) : Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            onDismiss()
        }
    }
}
