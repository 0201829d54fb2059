/*
 * Builds Material snackbars from a string resource or a plain message, runs a setup block on each,
 * and shows it only when an activity is given and not finishing. Every make method routes through
 * createSnackbar or createMessageSnackbar, which run the block before showIfActive, so styling and
 * any callback are in place before the snackbar appears. The snackbar is returned even when it was
 * not shown, so the caller can still hold or show it. Default styling reads two color resources
 * and hands them to applyColors.
 */
package app.di3

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import com.google.android.material.snackbar.Snackbar

class SnackbarUtils {

    companion object {

        fun makeShort(activity: Activity?, viewContainer: View, msgId: Int): Snackbar =
            createSnackbar(activity, viewContainer, msgId, Snackbar.LENGTH_SHORT) {
                applyDefaultStyle(it)
            }

        fun makeShortMessage(activity: Activity?, viewContainer: View, msg: String): Snackbar =
            createMessageSnackbar(activity, viewContainer, msg, Snackbar.LENGTH_SHORT) {
                applyDefaultStyle(it)
            }

        fun makeLong(activity: Activity?, viewContainer: View, msgId: Int): Snackbar =
            createSnackbar(activity, viewContainer, msgId, Snackbar.LENGTH_LONG) {
                applyDefaultStyle(it)
            }

        fun makeIndefinite(activity: Activity?, viewContainer: View, msgId: Int): Snackbar {
            return createSnackbar(activity, viewContainer, msgId, Snackbar.LENGTH_INDEFINITE) {
                applyDefaultStyle(it)
            }
        }

        fun makeWithCallback(
            activity: Activity?, viewContainer: View, msg: String, callback: Snackbar.Callback
        ): Snackbar {
            return createMessageSnackbar(activity, viewContainer, msg, Snackbar.LENGTH_SHORT) {
                applyDefaultStyle(it)
                // The callback is added inside the block, so it is registered before show is
                // called.
                it.addCallback(callback)
            }
        }

        fun createSnackbar(
            activity: Activity?,
            viewContainer: View,
            msgId: Int,
            duration: Int,
            block: (Snackbar) -> Unit
        ): Snackbar {
            val snackbar = Snackbar.make(viewContainer, msgId, duration)
            block(snackbar)
            showIfActive(activity, snackbar)
            return snackbar
        }

        fun createMessageSnackbar(
            activity: Activity?, viewContainer: View, msg: String, duration: Int, block: (Snackbar) -> Unit
        ): Snackbar {
            val snackbar = Snackbar.make(viewContainer, msg, duration)
            block(snackbar)
            showIfActive(activity, snackbar)
            return snackbar
        }

        private fun showIfActive(activity: Activity?, snackbar: Snackbar) {
            // A null activity is treated like a finishing one, and the snackbar stays built but
            // hidden.
            if (activity == null || activity.isFinishing) return
            snackbar.show()
        }

        fun applyDefaultStyle(snackbar: Snackbar) {
            applyColors(snackbar, R.color.snackbar_text, R.color.snackbar_bg)
        }

        fun applyColors(snackbar: Snackbar, textColorId: Int, backgroundColorId: Int) {
            // Color ids are resolved against the snackbar's own context, so styling needs no
            // activity.
            val textColor = ContextCompat.getColor(snackbar.context, textColorId)
            val backgroundColor = ContextCompat.getColor(snackbar.context, backgroundColorId)

            // Text color goes to the message TextView found by R.id.snackbar_text, and the
            // background color goes to the snackbar's root view.
            snackbar.view.findViewById<TextView>(R.id.snackbar_text)!!.setTextColor(textColor)
            snackbar.view.setBackgroundColor(backgroundColor)
        }
    }
}
