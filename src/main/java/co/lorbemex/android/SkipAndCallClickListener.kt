package co.lorbemex.android

import android.view.View
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * "Skip and call" on the phone number screen: blocks both buttons (the next button shows its
 * indicator) and asks the presenter to call without the number.
 */
class SkipAndCallClickListener(
    private val button: FancyButton,
    private val fragment: PhoneNumberInputFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        button.isEnabled = false
        fragment.nextButton?.isEnabled = false
        fragment.nextButton?.setIndicatorVisible(true)
        fragment.presenter?.scheduleCall()
    }
}
