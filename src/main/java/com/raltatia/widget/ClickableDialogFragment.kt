/*
 * Shows a non-cancelable dialog whose icon, title, body, clickable sub-text and OK button are each
 * driven by a resource id in the ClickableDialogFragmentConfig that newInstance puts into the
 * arguments. An id of 0 hides its view, and any other id shows the view and fills it. Taps on the
 * sub-text or button go to the activity-scoped ClickableDialogViewModel, and the fragment then
 * dismisses itself. The tracker records when a title is viewed and which button dismissed it.
 */
package com.raltatia.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import ext.hide
import ext.setOnClick
import ext.show
import com.raltatia.android.R
import com.raltatia.core.analytics.AlertTracker
import javax.inject.Inject
import viewmodel.ClickableDialogViewModel

public class ClickableDialogFragment : HiltBaseFragment() {

    @Inject public lateinit var dialogTracker: AlertTracker

    /**
     * Scoped to the hosting activity, so the activity and its other fragments share this instance
     * and can observe the clicks after this fragment is gone.
     */
    private val viewModel: ClickableDialogViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog theme is set in onCreate so it is in place before the view and dialog are
        // built.
        setStyle(1, android.R.style.Theme_Material_Dialog_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_dialog_with_clickable_sub_body,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.color.white)
        // Returns early, leaving every view in its layout default, if the fragment has no context
        // or no config under this key.
        val context = this.context ?: return
        val config = arguments?.getParcelable<ClickableDialogFragmentConfig>("ARGUMENTS_DIALOG_CONFIG")
            ?: return
        if (config.iconResId == 0) {
            view.findViewById<ImageView>(R.id.image_large_icon)!!.hide()
        } else {
            view.findViewById<ImageView>(R.id.image_large_icon)!!.show()
            view.findViewById<ImageView>(R.id.image_large_icon)!!
                .setImageDrawable(ContextCompat.getDrawable(context, config.iconResId))
        }
        if (config.titleResId == 0) {
            view.findViewById<TextView>(R.id.text_dialog_title)!!.hide()
        } else {
            // A view event is tracked only when a title is shown, and it is keyed by the title id.
            dialogTracker.trackViewed(config.titleResId)
            view.findViewById<TextView>(R.id.text_dialog_title)!!.show()
            view.findViewById<TextView>(R.id.text_dialog_title)!!.setText(config.titleResId)
        }
        if (config.bodyResId == 0) {
            view.findViewById<TextView>(R.id.text_main_body)!!.hide()
        } else {
            view.findViewById<TextView>(R.id.text_main_body)!!.show()
            view.findViewById<TextView>(R.id.text_main_body)!!.setText(config.bodyResId)
        }
        if (config.clickableSubContentResId == 0) {
            view.findViewById<TextView>(R.id.text_sub_body)!!.hide()
        } else {
            view.findViewById<TextView>(R.id.text_sub_body)!!.show()
            view.findViewById<TextView>(R.id.text_sub_body)!!.setText(config.clickableSubContentResId)
            // The view model is told first and the dialog dismissed after, so observers get the
            // event as it closes.
            view.findViewById<TextView>(R.id.text_sub_body)!!.setOnClick {
                viewModel.onClickableSubContentClicked()
                dismiss()
            }
        }
        if (config.buttonTextResId == 0) {
            view.findViewById<Button>(R.id.button_ok)!!.hide()
        } else {
            view.findViewById<Button>(R.id.button_ok)!!.show()
            view.findViewById<Button>(R.id.button_ok)!!.setText(config.buttonTextResId)
            view.findViewById<Button>(R.id.button_ok)!!.setOnClick {
                // The title id is passed even when it is 0 and the title was hidden.
                dialogTracker.trackDismissedAction(config.titleResId, config.buttonTextResId)
                viewModel.onButtonClicked()
                dismiss()
            }
        }
        // Back presses and outside taps cannot close it, so only the sub-text and button handlers
        // call dismiss.
        isCancelable = false
    }

    public companion object {
        public fun newInstance(config: ClickableDialogFragmentConfig): ClickableDialogFragment {
            return ClickableDialogFragment().apply {
                // The key must match the one read in onViewCreated.
                arguments = bundleOf("ARGUMENTS_DIALOG_CONFIG" to config)
            }
        }
    }
}
