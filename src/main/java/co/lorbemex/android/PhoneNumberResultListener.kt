/*
 * Listens for results from the phone number input dialog and passes the chosen region code to the
 * fragment's presenter.
 */
package co.lorbemex.android

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputDialogFragment

internal class PhoneNumberResultListener(private val fragment: PhoneNumberInputDialogFragment) :
  FragmentResultListener {

  override fun onFragmentResult(requestKey: String, result: Bundle) {
    if (requestKey == "PhoneNumberInputDialogFragment") {
      val callerId = result.getInt("request_code")
      val resultCode = result.getInt("result_code")
      val newRegionCode = result.getString("region_code")

      // Only request code 9 with RESULT_OK is acted on; any other result, or a null presenter,
      // leaves the region unchanged.
      if (callerId == 9 && resultCode == Activity.RESULT_OK) {
        fragment.presenter?.onRegionSelected(newRegionCode)
      }
    }
  }

}
