/*
 * Shows a one-button dialog whose icon, title, body, optional inline link and button label all
 * come from resource IDs passed in the fragment arguments. newInstance packs those IDs into a
 * Bundle, and onViewCreated reads them back, hiding each text view whose ID is absent or zero. The
 * body becomes a tappable link only when both the link-text and URL resources were supplied.
 * Pressing the button calls the listener registered through setListener, if one is set, and then
 * dismisses the dialog. The listener lives only in a field, not in the arguments.
 */
package com.raltatia.widget

import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.raltatia.android.R
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ext.hide
import utils.buildLinkText

class ClickableUrlContentDialogFragment : DialogFragment() {

    companion object {
        const val CONTENT_MAX_LINES = 8

        /**
         * Optional IDs are stored only when non-null, so a later getInt(..., 0) reads 0 for any
         * omitted one and that part of the dialog is hidden or left plain.
         */
        fun newInstance(
            @DrawableRes iconResId: Int,
            @StringRes titleResId: Int,
            @StringRes contentResId: Int,
            @StringRes contentLinkResId: Int? = null,
            @StringRes actionLinkResId: Int? = null,
            @StringRes buttonTextResId: Int? = null,
        ): ClickableUrlContentDialogFragment {
            val fragment = ClickableUrlContentDialogFragment()
            val args = Bundle()
            args.putInt(EXTRA_ICON_RES_ID, iconResId)
            args.putInt(EXTRA_TITLE, titleResId)
            args.putInt(EXTRA_CONTENT, contentResId)
            if (contentLinkResId != null) {
                args.putInt(EXTRA_CONTENT_ACTION, contentLinkResId)
            }
            if (actionLinkResId != null) {
                args.putInt(EXTRA_LINK, actionLinkResId)
            }
            if (buttonTextResId != null) {
                args.putInt(EXTRA_BUTTON_TEXT, buttonTextResId)
            }

            fragment.arguments = args
            return fragment
        }

        private const val EXTRA_ICON_RES_ID =
            "com.raltatia.widget.ClickableUrlContentDialogFragment.EXTRA_ICON_RES_ID"
        private const val EXTRA_TITLE =
            "com.raltatia.widget.ClickableUrlContentDialogFragment.EXTRA_TITLE"
        private const val EXTRA_CONTENT =
            "com.raltatia.widget.ClickableUrlContentDialogFragment.EXTRA_CONTENT"
        private const val EXTRA_CONTENT_ACTION =
            "com.raltatia.widget.ClickableUrlContentDialogFragment.EXTRA_CONTENT_ACTION"
        private const val EXTRA_LINK =
            "com.raltatia.widget.ClickableUrlContentDialogFragment.EXTRA_LINK"
        private const val EXTRA_BUTTON_TEXT =
            "com.raltatia.widget.ClickableUrlContentDialogFragment.EXTRA_BUTTON_TEXT"
    }

    private var listener: OnActionClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With STYLE_NO_TITLE, the layout's own title view is the only title shown.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_ok_action_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundResource(R.color.white)
        // The !! makes a layout that lacks any of these four IDs fail here with a
        // NullPointerException.
        val image_dialog_icon = view.findViewById<ImageView>(R.id.image_dialog_icon)!!
        val text_dialog_title = view.findViewById<TextView>(R.id.text_dialog_title)!!
        val text_dialog_main_body = view.findViewById<TextView>(R.id.text_dialog_main_body)!!
        val button_action_positive = view.findViewById<Button>(R.id.button_action_positive)!!

        val context = context
        val args = arguments

        // The views are looked up before this check, so without context or arguments the layout
        // still shows its default content and the button gets no click handler.
        if (context == null || args == null) {
            return
        }

        // newInstance always stores an icon ID, so no default is given here.
        @DrawableRes
        val iconResId: Int = args.getInt(EXTRA_ICON_RES_ID)
        image_dialog_icon.setImageDrawable(ContextCompat.getDrawable(context, iconResId))

        @StringRes
        val titleResId: Int = args.getInt(EXTRA_TITLE, 0)
        // A resource ID of 0 is never valid, so 0 marks a value that was not supplied, here and
        // for each field below.
        if (titleResId == 0) {
            text_dialog_title.hide()
        } else {
            text_dialog_title.setText(titleResId)
        }

        @StringRes
        val contentResId: Int = args.getInt(EXTRA_CONTENT, 0)

        @StringRes
        val contentActionResId: Int = args.getInt(EXTRA_CONTENT_ACTION, 0)
        @StringRes
        val linkId: Int = args.getInt(EXTRA_LINK, 0)
        if (contentResId == 0) {
            text_dialog_main_body.hide()
        } else {
            // Example: contentLinkResId set but actionLinkResId null gives linkId 0, so the body
            // falls through to plain setText and nothing is clickable.
            if (contentActionResId != 0 && linkId != 0) {
                text_dialog_main_body.isClickable = true
                text_dialog_main_body.isFocusable = true
                // LinkMovementMethod dispatches taps on link spans in the text; without it the
                // link would render but not respond.
                text_dialog_main_body.movementMethod = LinkMovementMethod.getInstance()
                // The URL string resource is parsed into a Uri and passed with both text IDs to
                // buildLinkText, whose result becomes the body.
                text_dialog_main_body.text =
                    context.buildLinkText(
                        contentResId,
                        contentActionResId,
                        Uri.parse(context.getString(linkId)),
                    )
            } else {
                text_dialog_main_body.setText(contentResId)
            }
        }
        @StringRes
        val buttonResId: Int = args.getInt(EXTRA_BUTTON_TEXT, 0)
        if (buttonResId == 0) {
            button_action_positive.hide()
        } else {
            button_action_positive.setText(buttonResId)
        }

        button_action_positive.setOnClickListener { onCloseClick(it) }
    }

    /**
     * The listener runs before dismiss, so it is called while the dialog is still attached; with
     * no listener the button only closes the dialog.
     */
    private fun onCloseClick(view: View) {
        listener?.onActionClick()
        dismiss()
    }

    /**
     * Must be called on each new instance, because the listener is not kept in the arguments and a
     * recreated fragment starts without one.
     */
    fun setListener(listener: OnActionClickListener) {
        this.listener = listener
    }

    interface OnActionClickListener {
        fun onActionClick()
    }
}
