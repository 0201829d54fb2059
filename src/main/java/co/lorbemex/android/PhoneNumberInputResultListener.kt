/*
 * Routes fragment results posted under the key "PhoneNumberInputFragment" to the phone number
 * fragment, branching on the request_code and result_code stored in the bundle; other keys and
 * request codes are ignored.
 */
package co.lorbemex.android

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment

class PhoneNumberInputResultListener(private val fragment: PhoneNumberInputFragment)
  : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
      if ("PhoneNumberInputFragment" == requestKey) {
        // getInt returns 0 for a missing key, so a missing result_code equals RESULT_CANCELED (0),
        // and for request 1005 it resets the next button.
        val requestCode = result.getInt("request_code")
        val resultCode = result.getInt("result_code")
        when (requestCode) {
          // region code selection
          9 -> if (resultCode == Activity.RESULT_OK) {
            val regionCode = result.getString("region_code")
            fragment.presenter?.onRegionSelected(regionCode)
          }
          // alert dialog buttons
          1005 -> if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK, the first button reports permission granted (true) and the second
            // reports it denied (false); if neither flag is set, nothing is reported.
            if (result.getBoolean("extras_first_button_clicked", false)) {
              fragment.presenter?.onRecordingPermissionResult(true)
            } else if (result.getBoolean("extras_second_button_clicked", false)) {
              fragment.presenter?.onRecordingPermissionResult(false)
            }
          } else if (resultCode == Activity.RESULT_CANCELED) {
              // Reset the view.
              fragment.nextButton?.setIndicatorVisible(false)
              fragment.nextButton?.setEnabled(true)
          }
        }
      }
    }
  }
