/*
 * Shows a dialog that asks the user to take a screenshot for a smart action and hands button
 * presses to a SmartActionCancelHandler created in onCreate. The fragment also acts as that
 * handler's ControlsView: it answers isEnabled with whether it is added, and it offers dismissView
 * and finishActivity. Taking a screenshot marks the repository's ongoing smart action as
 * SCREENSHOT_PREVIEW and sends two local broadcasts. Cancelling, from the button or from close,
 * goes through cancelPhotoAction.
 */
package co.lorbemex.android.app.request.screenshot.confirm

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.ControlsView
import co.lorbemex.android.R
import co.lorbemex.android.RequestType
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.SmartActionCancelHandler
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * Show dialog to confirm screenshot as a smart action.
 */
internal open class ScreenshotConfirmDialogFragment @Keep constructor() :
    BaseDialogFragment(), ControlsView {

    /**
     * Set in onCreate; because it is lateinit, a button press or close before that throws.
     */
    private lateinit var presenter: SmartActionCancelHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this.context
        val repository = LocalRepository.getInstance(context, AppConfig.INSTANCE)
        val component = ServiceLocator.createMainComponent(context)

        // Passes this fragment as the ControlsView the handler can query and close.
        presenter = SmartActionCancelHandler(
            context,
            repository,
            component,
            this
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createRouter().apply {
            contentHeight = R.layout.ujet_dialog_screenshot_confirm_full
        }
            .setMessage(R.string.ujet_screenshot_title)
            .setTitle(R.string.ujet_screenshot_description)
            .apply {
                contentType = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            .setMessageVisible(false)
            .createDialog().apply {
                findViewById<FancyButton>(R.id.cancel_button).apply {
                    // Cancel is styled as secondary and the screenshot button as primary, both
                    // through the base presenter's styling.
                    UjetUtils.styleSecondaryButton(getPresenter(), this)
                    setOnClickListener {
                        this@ScreenshotConfirmDialogFragment.presenter.cancelPhotoAction()
                    }
                }

                findViewById<ImageView>(R.id.icon).apply {
                    // Tints the icon with the presenter's primary color.
                    setColorFilter(getPresenter().primaryColor())
                }

                findViewById<FancyButton>(R.id.take_screenshot_button).apply {
                    UjetUtils.stylePrimaryButton(getPresenter(), this)
                    setOnClickListener {
                        val handler = presenter
                        val repository = handler.repository
                        // Keeps the current ongoing smart action id and switches its type to
                        // SCREENSHOT_PREVIEW with the flag set to true.
                        repository.setOngoingSmartAction(
                            repository.ongoingSmartActionId,
                            RequestType.SCREENSHOT_PREVIEW,
                            true
                        )
                        // When the handler's chatStatus view reports enabled, it is dismissed and
                        // its activity finished before the broadcasts go out.
                        if (handler.chatStatus.isEnabled()) {
                            handler.chatStatus.dismissView()
                            handler.chatStatus.finishActivity()
                        }
                        val intent = Intent()
                        // After the state change come two broadcasts, one asking for a delayed
                        // return and one announcing the screenshot smart action; both use
                        // LocalBroadcastManager, so only receivers in this process get them.
                        intent.action = "co.lorbemex.android.SMART_ACTION.DELAYED_RETURN_TO_UJET"
                        LocalBroadcastManager.getInstance(handler.context.applicationContext)
                            .sendBroadcast(intent)
                        LocalBroadcastManager.getInstance(handler.context)
                            .sendBroadcast(Intent("co.lorbemex.broadcast.smart_action.screenshot"))
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun isEnabled(): Boolean {
        // Enabled only while the fragment is added to its host.
        return isAdded
    }

    /**
     * Dismiss this dialog
     */
    override fun dismissView() {
        dismiss()
    }

    /**
     * Finish Activity if it is attached
     */
    override fun finishActivity() {
        activity?.finish()
    }

    override fun close() {
        // Closing the dialog cancels the photo action, as the cancel button does.
        presenter.cancelPhotoAction()
    }

}
