/*
 * Shows a captured screenshot for a smart action and lets the user send it or retake it. A
 * ScreenshotAction presenter, created in onCreate and stored under its ScreenshotPreviewPresenter
 * type, does the work, so most calls cast it back; it is started on every resume and cancelled on
 * close. The fragment acts as its FragmentHostView: it draws the bitmap, toggles the image, finds
 * the active call or chat fragment and dismisses itself when ready. Sending saves the bitmap to
 * the cache directory and queues it for upload. A local broadcast receiver, registered in onCreate
 * and removed in onDestroy, calls sendScreenshot when a conversion finishes or fails.
 */
package co.lorbemex.android.app.request.screenshot.preview

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.FileUtil
import co.lorbemex.android.FragmentHostView
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.ScreenshotAction
import co.lorbemex.android.ScreenshotPreviewPresenter
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.UjetBroadcasts
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.UploadMedia
import co.lorbemex.android.app.call.inappivr.incall.InAppIvrCallDialogFragment
import co.lorbemex.android.app.call.incall.InCallFragment
import co.lorbemex.android.app.call.scheduled.call.ScheduledCallDialogFragment
import co.lorbemex.android.app.chat.ChatFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * Show screenshot and let user confirmation to send it.
 */
internal open class ScreenshotPreviewDialogFragment @Keep constructor() :
    BaseDialogFragment(), FragmentHostView {

    /**
     * Lateinit, and left unset when onCreate finds no context; after that, every use below would
     * throw.
     */
    private lateinit var presenter: ScreenshotPreviewPresenter

    /**
     * The converted and convert_failed actions both end in sendScreenshot, so the flow goes on
     * whichever way the conversion turned out.
     */
    private val screenshotReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            when (intent.action) {
                "co.lorbemex.broadcast.screenshot.converted" -> {
                    intent.getIntExtra("local_id", 0)
                    (presenter as ScreenshotAction).sendScreenshot()
                }
                "co.lorbemex.broadcast.screenshot.convert_failed" -> {
                    intent.getIntExtra("local_id", 0)
                    (presenter as ScreenshotAction).sendScreenshot()
                }
            }
        }
    }

    /**
     * Holds the view only from the end of onCreateDialog until onDestroyView; setAvatar and
     * setLoading draw into it.
     */
    private var screenshotView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a context the presenter stays unset and the receiver is not registered.
        val context = this.context ?: return
        val repository = LocalRepository.getInstance(context, AppConfig.INSTANCE)
        val uploadRepository = UjetInternal.getCurrentUploadRepository(context)
        val component = ServiceLocator.createMainComponent(context)
        presenter = ScreenshotAction(
            context,
            repository,
            uploadRepository,
            component,
            this
        )
        // Registered with the fragment's context here and unregistered with the activity's context
        // in onDestroy; both go through LocalBroadcastManager.getInstance.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            screenshotReceiver,
            IntentFilter().apply {
                addAction("co.lorbemex.broadcast.screenshot.converted")
                addAction("co.lorbemex.broadcast.screenshot.convert_failed")
            }
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createRouter().apply {
            contentHeight = R.layout.ujet_dialog_screenshot_preview
        }
            .setMessage(R.string.ujet_screenshot_title)
            .setTitle(R.string.ujet_screenshot_preview_description)
            .apply {
                // The content height comes from calculateDialogHeight with a factor of 1.0.
                contentType = calculateDialogHeight(1.0f)
                gravity = Gravity.CENTER
            }
            .setMessageVisible(false)
            .createDialog().apply {
                findViewById<FancyButton>(R.id.retake).apply {
                    UjetUtils.styleSecondaryButton(getPresenter(), this)
                    setOnClickListener {
                        val action = presenter as ScreenshotAction
                        // Retake resets the presenter's callback only while that callback reports
                        // enabled, then sends the same delayed-return and screenshot broadcasts as
                        // the confirm dialog's take button.
                        if (action.callback.isEnabled()) {
                            action.callback.reset()
                        }
                        val intent = Intent()
                        intent.action = "co.lorbemex.android.SMART_ACTION.DELAYED_RETURN_TO_UJET"
                        LocalBroadcastManager.getInstance(action.context.applicationContext)
                            .sendBroadcast(intent)
                        LocalBroadcastManager.getInstance(action.context)
                            .sendBroadcast(Intent("co.lorbemex.broadcast.smart_action.screenshot"))
                    }
                }

                findViewById<FancyButton>(R.id.send).apply {
                    UjetUtils.stylePrimaryButton(getPresenter(), this)
                    setOnClickListener {
                        val action = presenter as ScreenshotAction
                        // captured is set before the screenshot is checked, so every later tap is
                        // ignored, even when the first tap cancelled because there was no
                        // screenshot.
                        if (action.captured) {
                            Logger.debug("Already sent a screenshot")
                        } else {
                            action.captured = true
                            val screenshot = action.screenshot
                            if (screenshot == null) {
                                Logger.warning("Can't send empty screenshot")
                                action.cancel()
                            } else {
                                // smartAction serves as the upload repository; when it is null,
                                // the tap only marks the screenshot as captured.
                                val uploadRepository = action.smartAction
                                if (uploadRepository != null) {
                                    // If a screenshot upload is already pending, nothing new is
                                    // saved, and a convert-failed broadcast with local id 0 is
                                    // sent instead.
                                    if (uploadRepository.countByStatusAndType(UploadMedia.MediaStatus.Pending, UploadMedia.MediaType.Screenshot) != 0) {
                                        LocalBroadcastManager.getInstance(uploadRepository.context).sendBroadcast(
                                            UjetBroadcasts.createConvertFailedIntent(UploadMedia.MediaType.Screenshot, 0)
                                        )
                                    } else {
                                        // The new id names the temp file through buildPhotoPrefix
                                        // and goes on into either the failure broadcast or the
                                        // upload entry; e.g. id 5 yields a file with the prefix
                                        // for 5 and, on failure, a broadcast that carries 5.
                                        val localId = uploadRepository.nextId()
                                        val path = FileUtil.saveTempImage(
                                            uploadRepository.context.cacheDir,
                                            uploadRepository.buildPhotoPrefix(localId),
                                            screenshot
                                        )
                                        // A null path from saveTempImage counts as a failed
                                        // conversion for this id.
                                        if (path == null) {
                                            LocalBroadcastManager.getInstance(uploadRepository.context).sendBroadcast(
                                                UjetBroadcasts.createConvertFailedIntent(UploadMedia.MediaType.Screenshot, localId)
                                            )
                                        } else {
                                            uploadRepository.addPhotoFile(path, localId, UploadMedia.MediaType.Screenshot, 1, false)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Assigned only after the buttons are wired, at the end of dialog creation.
                screenshotView = findViewById<ImageView>(R.id.screenshot)
            }
    }

    override fun onDestroy() {
        // requireActivity needs the fragment to still be attached when onDestroy runs.
        with(requireActivity()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                screenshotReceiver
            )
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that setLoading does nothing and no reference to the destroyed view remains.
        screenshotView = null
    }

    override fun onResume() {
        super.onResume()
        (presenter as ScreenshotAction).start()
    }

    override fun close() {
        (presenter as ScreenshotAction).cancel()
    }

    override fun isEnabled(): Boolean {
        return isAdded
    }

    /**
     * Set current screenshot that is saved on the disk.
     *
     * @param bitmap a screenshot
     */
    override fun setAvatar(bitmap: Bitmap) {
        // The !! throws if this is called while screenshotView is unset, outside the window
        // between onCreateDialog and onDestroyView.
        screenshotView!!.setImageBitmap(bitmap)
    }

    /**
     * Get the last Fragment of the fragment manager
     *
     * @return last Fragment or null when there is none
     */
    override fun getDefaultFragment(): Fragment? {
        // Gives the last fragment in the manager's list, e.g. preview for a list of chat then
        // preview; an empty list or no manager gives null.
        val fragmentManager = this.fragmentManager ?: return null
        val fragments = fragmentManager.fragments
        return if (fragments.size != 0) fragments[fragments.size - 1] else null
    }

    /**
     * Finish Activity if it is attached
     */
    override fun reset() {
        // Finishes the host activity when one is attached and does nothing otherwise.
        activity?.finish()
    }

    /**
     * Find the first call or chat Fragment
     *
     * @return call or chat Fragment, or null when there is none
     */
    override fun getCurrentFragment(): Fragment? {
        val fragmentManager = this.fragmentManager ?: return null

        // Scans in list order and returns the first in-call, chat, in-app IVR call or scheduled
        // call fragment it finds.
        for (fragment in fragmentManager.fragments) {
            if (fragment is InCallFragment ||
                fragment is ChatFragment ||
                fragment is InAppIvrCallDialogFragment ||
                fragment is ScheduledCallDialogFragment
            ) {
                return fragment
            }
        }
        return null
    }

    /**
     * Dismiss this dialog
     */
    override fun onReady() {
        // Being ready means the dialog dismisses itself.
        dismiss()
    }

    /**
     * Show or hide screenshot loading image
     *
     * @param visible true: show, false: hide
     */
    override fun setLoading(visible: Boolean) {
        val imageView = screenshotView ?: return
        if (visible) {
            imageView.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the image's space in the layout, so hiding it does not resize the
            // dialog.
            imageView.visibility = View.INVISIBLE
        }
    }

}
