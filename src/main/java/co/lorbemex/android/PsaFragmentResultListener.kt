/*
 * Passes dialog results for the request key "PSA Fragment" back to a PsaFragment. An accepted exit
 * confirmation whose first button was clicked finishes the flow. Request code 1008 maps the first
 * or second button to onButtonSelected(true) or onButtonSelected(false). Other keys, codes and
 * non-OK results are ignored.
 */
package co.lorbemex.android

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.FragmentResultListener

import co.lorbemex.android.clean.presentation.psa.PsaFragment

class PsaFragmentResultListener(private val mFragment: PsaFragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if ("PSA Fragment" == requestKey) {
            // getInt returns 0 when a key is missing.
            val requestCode = result.getInt("request_code")
            val resultCode = result.getInt("result_code")
            val isCallOrChat = PsaFragment.isExitConfirmation(mFragment, requestCode)
            if (isCallOrChat && resultCode == Activity.RESULT_OK) {
                if (result.getBoolean("extras_first_button_clicked", false)) {
                    // finishPsa receives true only when the request code is 1.
                    mFragment.finishPsa(requestCode == 1)
                }
            } else if (requestCode == 1008) {
                if (resultCode == Activity.RESULT_OK) {
                    if (result.getBoolean("extras_first_button_clicked", false)) {
                        mFragment.presenter.onButtonSelected(true)
                    } else if (result.getBoolean("extras_second_button_clicked", false)) {
                        mFragment.presenter.onButtonSelected(false)
                    }
                }
            }
        }
    }
}
