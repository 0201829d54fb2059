/*
 * Presents the over-capacity deflection channels for one CallDeflection: start adds an action row
 * for each enabled channel, and either choice closes the view. A selection passes back the
 * position, the method and a value: the configured phone number for PHONE, a fixed key for
 * VOICEMAIL, and null otherwise. A null callDeflection adds no rows, because every check compares
 * with true.
 */
package co.lorbemex.android

import android.content.Context
import android.text.TextUtils
import co.lorbemex.android.data.model.CallDeflection

internal class CallDeflectionPresenterImpl(
    private val context: Context,
    private val position: Int,
    private val callDeflection: CallDeflection?,
    private val view: SmartActionView
) : CallDeflectionPresenter {

    override fun onKeepWaiting() {
        val controller = ServiceLocator.createCallController(context)
        // The event is sent before the view check, so keep waiting is reported even when the view
        // is disabled.
        controller.sendEvent(
            "deflected",
            "over_capacity",
            "keep_waiting")
        if (view.isEnabled) {
            view.close()
        }
    }

    override fun onDeflectionTypeSelected(callDeflectionType: ContactMethod) {
        val number = when (callDeflectionType) {
            ContactMethod.PHONE -> {
                callDeflection?.phoneNumber
            }
            ContactMethod.VOICEMAIL -> {
                "over_capacity_deflection"
            }
            else -> {
                null
            }
        }
        if (view.isEnabled) {
            view.close()
            view.showMessage(position, callDeflectionType, number)
        }
    }

    override fun start() {
        // At position 0 the view is closed at once; the rows below are still added while
        // view.isEnabled holds.
        if (position == 0) {
            if (view.isEnabled) {
                view.close()
            }
        }

        if (view.isEnabled) {
            if (callDeflection?.emailEnabled == true) {
                view.showMessageWithAction(
                        R.id.channel_email,
                        context.getString(R.string.ujet_channel_menu_email).uppercase(),
                        null,
                        ContactMethod.EMAIL
                )
            }

            // Also requires a non-empty number, so a selected PHONE row has a number to pass back.
            if (callDeflection?.phoneEnabled == true &&
                    !TextUtils.isEmpty(callDeflection.phoneNumber)) {
                view.showMessageWithAction(
                        R.id.channel_phone,
                        context.getString(R.string.ujet_channel_menu_instant_call).uppercase(),
                        null,
                        ContactMethod.PHONE
                )
            }

            if (callDeflection?.voicemailEnabled == true) {
                view.showMessageWithAction(
                        R.id.channel_voicemail,
                        context.getString(R.string.ujet_channel_menu_voicemail).uppercase(),
                        null,
                        ContactMethod.VOICEMAIL
                )
            }

            // This is the only row with a subtitle.
            if (callDeflection?.scheduledCallEnabled == true) {
                view.showMessageWithAction(
                        R.id.channel_scheduled_call,
                        context.getString(R.string.ujet_channel_menu_scheduled_call).uppercase(),
                        context.getString(R.string.ujet_channel_menu_scheduled_call_subtitle),
                        ContactMethod.SCHEDULED_CALL
                )
            }
        }
        // Runs whether or not the view is enabled.
        UjetUtils.notifyByRingerMode(context)
    }
}
