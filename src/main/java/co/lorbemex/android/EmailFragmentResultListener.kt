/*
 * Forwards fragment results for the EmailFragment key to the fragment's presenter. The action is
 * chosen by request_code, and only RESULT_OK results are acted on.
 */
package co.lorbemex.android

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

internal class EmailFragmentResultListener(private val presenter: EmailFragment) : FragmentResultListener {
    override fun onFragmentResult(
        requestKey: String,
        result: Bundle
    ) {
        val requestCode = result.getInt("request_code")
        val resultCode = result.getInt("result_code")
        val clickedButton = result.getBoolean("extras_clicked_button_details", false)
        // Missing codes read as 0 and match no branch. Code 100 resets SmartActionStore and
        // finishes the call, but only when the details button was clicked; 101 shows progress and
        // 102 finishes the call. A null presenter skips each call.
        when (requestKey) {
            "EmailFragment" -> when {
                requestCode == 100 && resultCode == Activity.RESULT_OK -> {
                    if (clickedButton) {
                        SmartActionStore.resetAll()
                        presenter.presenter?.finishCall()
                    }
                }
                requestCode == 101 && resultCode == Activity.RESULT_OK -> {
                    presenter.presenter?.showProgress()
                }
                requestCode == 102 && resultCode == Activity.RESULT_OK -> {
                    presenter.presenter?.finishCall()
                }
            }
        }
    }
}
