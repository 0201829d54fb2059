/*
 * Handles results posted under the "InCallFragment" request key and passes them to the in-call
 * fragment and its presenter. Request code 1 applies a chosen deflection. Code 2 resumes or
 * cancels after a screen unlock confirmation. On OK, code 3 clears the pending after-hour message
 * flag and terminates the call. Other codes are ignored.
 */
package co.lorbemex.android

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import co.lorbemex.android.app.call.incall.InCallFragment
import java.util.Timer

class InCallResultListener(val fragment: InCallFragment) :
        FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "InCallFragment" -> {
                val requestCode = result.getInt("request_code")
                val resultCode = result.getInt("result_code")
                when (requestCode) {
                    // A deflection option was chosen
                    1 -> {
                        // A missing menu id defaults to 0. The deflection is applied only when the
                        // type name resolves to a ContactMethod, and the data string may be null.
                        val deflectionMenuId = result.getInt(
                                "deflection_menu", 0)
                        val deflectionType = ContactMethod
                                .fromName(result.getString("deflection_type"))
                        val value = result.getString("deflection_data")

                        if (deflectionType != null) {
                            fragment.presenter?.selectDeflection(deflectionMenuId, deflectionType, value)
                        }
                    }
                    // Screen unlock confirmation
                    2 -> {
                        // The confirmation flag is cleared for every result code before branching.
                        fragment.screenUnlockConfirm = false
                        if (resultCode == Activity.RESULT_OK) {
                            if (fragment.isCallDeflected) {
                                // On API 26 and above the keyguard is checked directly: if it is
                                // unlocked the presenter resumes, otherwise dismissal is requested
                                // and KeyguardCallback takes over.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    fragment.activity?.let { activity ->
                                        val keyguardManager = activity
                                                .getSystemService(Context.KEYGUARD_SERVICE)
                                                        as? KeyguardManager
                                        keyguardManager?.let { keyguard ->
                                            if (!keyguard.isKeyguardLocked) {
                                                fragment.presenter?.onResume()
                                            } else {
                                                keyguard.requestDismissKeyguard(
                                                        activity, KeyguardCallback(fragment))
                                            }
                                        }
                                    }
                                } else if (fragment.timer == null && fragment.isCallDeflected) {
                                    // Below API 26, a Timer runs InCallTimerTask after 1 s and
                                    // then every 500 ms. The null check stops a second
                                    // confirmation from starting another timer.
                                    fragment.timer = Timer()
                                    fragment.timer?.schedule(
                                            InCallTimerTask(fragment),
                                            1000L,
                                            500L
                                    )
                                }
                            } else {
                                fragment.presenter?.onResume()
                            }
                        } else {
                            // Any non-OK result, including cancel, goes to onSmartActionCanceled.
                            fragment.presenter?.onSmartActionCanceled()
                        }
                    }
                    3 -> {
                        // A non-OK result for code 3 leaves the pending flag set and the call
                        // untouched.
                        if (resultCode == Activity.RESULT_OK) {
                            fragment.afterHourMessagePending = false
                            fragment.presenter?.onCallTerminated()
                        }
                    }
                }
            }
        }
    }
}
