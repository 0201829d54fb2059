/*
 * Shows a Material alert dialog whose text, buttons and icon come from its arguments Bundle, which
 * newInstance or ActionDialogBuilder writes. onCreateDialogImpl reads those keys, fills the
 * okay_dialog layout and wires the buttons. The positive button, the negative button and a cancel
 * each report to the target fragment through onActivityResult, with the arguments copied into the
 * Intent extras. Button clicks also go to the optional listener, and views and confirmations go to
 * AlertTracker by titleId.
 */
package com.raltatia.activity

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import ext.show
import com.raltatia.android.R
import com.raltatia.core.analytics.AlertTracker
import com.raltatia.util.ViewUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder
import javax.inject.Inject

class ActionDialog : HiltWidgetFragment() {

    @Inject lateinit var dialogTracker: AlertTracker
    private val titleIdArg by lazy { arguments?.getInt("titleId", -1) ?: -1 }
    private val titleArg by lazy { arguments?.getCharSequence("title") }

    /**
     * Held only in this field, not in the arguments Bundle; newInstance and setListener are the
     * shown ways to set it.
     */
    private var listener: ActionDialogListener? = null

    fun setListener(listener: ActionDialogListener?) {
        this.listener = listener
    }

    /**
     * Reports RESULT_CANCELED to the target like the negative button, but does not call the
     * listener.
     */
    override fun onCancel(dialog: DialogInterface) {
        targetFragment?.onActivityResult(targetRequestCode,
            Activity.RESULT_CANCELED,
            Intent().apply { arguments?.let(::putExtras) })
    }

    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        // An explicit "ok" text wins; otherwise okId, defaulting to R.string.okay, is resolved,
        // and an okId of 0 or less leaves okText null, e.g. setOkId(0) gives a positive button
        // with no text.
        val okText = arguments?.getCharSequence("ok")
            ?: requireArguments().getInt("okId", R.string.okay).takeIf { it > 0 }?.let(::getStringSafely)

        val cancelIdArg = requireArguments().getInt("cancelId", com.raltatia.android.R.string.cancel)
        val dialogBuilder = DialogBuilder(requireContext(), R.style.Dialog_Getaround_MaterialAlertDialog).apply {
            setNegativeButton(cancelIdArg) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode,
                    Activity.RESULT_CANCELED,
                    Intent().apply { arguments?.let(::putExtras) })
                listener?.onCancelClick(tag, arguments)
            }

            setPositiveButton(okText) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode,
                    Activity.RESULT_OK,
                    Intent().apply { arguments?.let(::putExtras) })
                listener?.onConfirmClick(tag, arguments)
                // Bundle.getInt returns 0 for a missing key, so these are null only when arguments
                // is null; a dialog without a titleId still tracks titleId 0.
                val titleId = arguments?.getInt("titleId")
                val okayId = arguments?.getInt("okId")
                if (titleId != null && okayId != null) {
                    dialogTracker.trackDismissedAction(
                        titleId = titleId,
                        actionId = okayId
                    )
                }
            }
        }



        // A literal "title" takes precedence; a titleId is used only when positive, and with
        // neither no title is applied.
        val title = arguments?.getCharSequence("title")
            ?: arguments?.getInt("titleId", -1)?.takeIf { it > 0 }?.let(::getStringSafely)
        // Mirrors the title lookup, but arguments must be non-null here; without "msg" the stored
        // msgId is resolved.
        val msg = arguments?.getCharSequence("msg")
            ?: getStringSafely(arguments!!.getInt("msgId"))
        val msgWithNbsp = ViewUtil.replaceLastSpaceWithNbsp(msg)
        val view = LayoutInflater.from(activity).inflate(R.layout.okay_dialog, null)
        // -1 means no icon: newInstance defaults to it, and a builder dialog without setIconId
        // gets it as the getInt default, so the image view is left untouched.
        val iconId = arguments!!.getInt("iconId", -1)
        view.findViewById<TextView>(R.id.text_message)!!.text = msgWithNbsp
        if (title != null) {
            view.findViewById<TextView>(R.id.text_title)!!.apply {
                text = title
            }!!.show()
        }
        if(iconId != -1) {
            view.findViewById<ImageView>(R.id.image_icon)!!.apply {
                show()
                setImageResource(iconId)
            }
        }
        dialogBuilder.setView(view)
        // Records a view each time the dialog is created, with titleId 0 when none was set, as
        // with createWithMessage.
        arguments?.let {
            dialogTracker.trackViewed(
                it.getInt("titleId")
            )
        }
        val dialog = dialogBuilder.create()
        // Linkifying is on unless the arguments hold shouldLinkify false, which no builder setter
        // writes; the listener looks up the message view in the built dialog and turns web URLs
        // into links.
        if (arguments!!.getBoolean("shouldLinkify", true)) {
            onShowListener = DialogInterface.OnShowListener {
                dialog.findViewById<TextView?>(co.lorbemex.android.R.id.text_message)
                    ?.let { Linkify.addLinks(it, Linkify.WEB_URLS) }

            }
        }
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)

        return dialog
    }

    companion object ConfirmDialogBuilder {

        fun newInstance(
            @StringRes titleId: Int,
            @StringRes msgId: Int,
            @StringRes okayId: Int = R.string.okay,
            @StringRes cancelId: Int = com.raltatia.android.R.string.cancel,
            @DrawableRes iconId: Int = -1,
            listener: ActionDialogListener? = null
        ) = ActionDialog().apply {
            setArguments(bundleOf(
                "titleId" to titleId,
                "msgId" to msgId,
                "okId" to okayId,
                "cancelId" to cancelId,
                "iconId" to iconId
            ))
            this.listener = listener
        }

        fun createWithIcon(
            @DrawableRes iconId: Int,
            msg: CharSequence?,
            @StringRes okId: Int,
            @StringRes cancelId: Int
        ): ActionDialog {
            return ActionDialogBuilder()
                .setIconId(iconId)
                .setMessage(msg)
                .setOkId(okId)
                .setCancelId(cancelId)
                .build()
        }

        /**
         * Only "msg" is set, so the buttons use the default okay and cancel strings and no title
         * or icon is applied.
         */
        fun createWithMessage(msg: CharSequence?): ActionDialog {
            return ActionDialogBuilder()
                .setMessage(msg)
                .build()
        }

        /** The name the callers use for [createWithIcon]. */
        fun create(@DrawableRes iconId: Int, msg: CharSequence?, @StringRes okId: Int, @StringRes cancelId: Int): ActionDialog =
            createWithIcon(iconId, msg, okId, cancelId)
    }

    /** The factory name Java callers use: create = [createWithIcon]. */
    object FACTORY {
        @JvmStatic
        fun create(@DrawableRes iconId: Int, msg: CharSequence?, @StringRes okId: Int, @StringRes cancelId: Int): ActionDialog =
            createWithIcon(iconId, msg, okId, cancelId)
    }

    interface ActionDialogListener {
        fun onConfirmClick(tag: String?, args: Bundle?)
        fun onCancelClick(tag: String?, args: Bundle?)
    }

    /**
     * Each setter writes one argument key and returns the builder for chaining; build attaches the
     * collected Bundle to a new ActionDialog, and unset keys fall back to the defaults read in
     * onCreateDialogImpl.
     */
    class ActionDialogBuilder {
        private val args = Bundle()

        fun build(): ActionDialog {
            val dialog = ActionDialog()
            dialog.arguments = args
            return dialog
        }

        fun setBigIcon(bigIcon: Boolean): ActionDialogBuilder {
            args.putBoolean("bigIcon", bigIcon)
            return this
        }

        fun setCancelId(cancelId: Int): ActionDialogBuilder {
            args.putInt("cancelId", cancelId)
            return this
        }

        fun setIconId(iconId: Int): ActionDialogBuilder {
            args.putInt("iconId", iconId)
            return this
        }

        fun setMessage(msg: CharSequence?): ActionDialogBuilder {
            args.putCharSequence("msg", msg)
            return this
        }

        fun setMessageId(msgId: Int): ActionDialogBuilder {
            args.putInt("msgId", msgId)
            return this
        }

        fun setOkId(okayId: Int): ActionDialogBuilder {
            args.putInt("okId", okayId)
            return this
        }

        fun setOkText(msg: CharSequence?): ActionDialogBuilder {
            args.putCharSequence("ok", msg)
            return this
        }

        fun setTitle(title: CharSequence?): ActionDialogBuilder {
            args.putCharSequence("title", title)
            return this
        }

        fun setTitleId(titleId: Int): ActionDialogBuilder {
            args.putInt("titleId", titleId)
            return this
        }
    }
}
