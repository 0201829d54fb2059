/*
 * Shows a dialog with two modes for removing a turnaround block: a yes/no confirmation whose body
 * includes a time string, or a success notice with one OK button. The companion stores the mode's
 * ordinal and the time in the arguments bundle. onViewCreated reads them back after bindViews has
 * wired the views, and applyDialogType then sets the text and visibility for that mode. Button
 * taps send their reply to the host as fragment results under separate request keys, then dismiss
 * the dialog.
 */
package app.blockdialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import ext.gone
import ext.visible
import com.raltatia.android.R

class TurnaroundBlockDialogFragment : BaseDialogFragment() {
    companion object Factory {
        /**
         * The mode is saved by ordinal, so reordering these constants changes which mode an
         * already-saved arguments bundle restores to.
         */
        enum class DialogType{
            REMOVE_TURNAROUND_BLOCK_TYPE,
            REMOVE_TURNAROUND_SUCCESS_TYPE,
        }
        val TAG: String = TurnaroundBlockDialogFragment::class.java.simpleName
        private const val DIALOG_TYPE_KEY = "DIALOG_TYPE"
        const val TIME_DATA_KEY = "TIME_DATA_KEY"
        const val REMOVE_BLOCK_REQUEST_KEY = "REMOVE_BLOCK_REQUEST"
        const val REMOVE_BLOCK_RESULT_KEY = "REMOVE_BLOCK_RESULT"
        const val REMOVE_BLOCK_CONFIRMED_REQUEST_KEY = "REMOVE_BLOCK_CONFIRMED"
        const val REMOVE_BLOCK_CONFIRMED_RESULT_KEY = "REMOVE_BLOCK_CONFIRMED_RESULT"

        /**
         * A null time is saved as null; onViewCreated later replaces it with an empty string
         * before formatting.
         */
        fun newInstance(redirectionType : DialogType, time : String?): TurnaroundBlockDialogFragment {
            return TurnaroundBlockDialogFragment().apply {
                arguments = bundleOf(
                    DIALOG_TYPE_KEY to redirectionType.ordinal,
                    TIME_DATA_KEY to time,
                )
            }
        }

        fun show(
            redirectionType: DialogType,
            fragmentManager: FragmentManager,
            time: String?,
        ): TurnaroundBlockDialogFragment {
            // Shown under TAG so the host can look the dialog up through the given
            // FragmentManager.
            return newInstance(redirectionType,time).apply {
                show(fragmentManager, TAG)
            }
        }
    }

    private lateinit var logoImage: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var bodyTextView: TextView
    private lateinit var noBtn: Button
    private lateinit var yesBtn: Button
    private lateinit var okBtn: Button

    /**
     * Must run before applyDialogType, because it assigns the lateinit view fields that method
     * uses.
     */
    private fun bindViews(view: View) {
        logoImage = view.findViewById(R.id.logoImage)
        titleTextView = view.findViewById(R.id.titleTextView)
        bodyTextView = view.findViewById(R.id.bodyTextView)
        noBtn = view.findViewById(R.id.noBtn)
        noBtn.setOnClickListener {
            handleNoClick()
        }
        yesBtn = view.findViewById(R.id.yesBtn)
        yesBtn.setOnClickListener {
            handleYesClick()
        }
        okBtn = view.findViewById(R.id.okBtn)
        okBtn.setOnClickListener {
            handleOkClick()
        }
    }


    private fun handleNoClick() {
        dismiss()
    }

    /**
     * The result is set before dismiss, so a listener registered for REMOVE_BLOCK_REQUEST_KEY
     * receives true; the No button sends no result at all.
     */
    private fun handleYesClick() {
        setFragmentResult(REMOVE_BLOCK_REQUEST_KEY, bundleOf(REMOVE_BLOCK_RESULT_KEY to true))
        dismiss()
    }

    /**
     * Uses a different request key from the Yes button, so the host can tell the success
     * acknowledgement apart from the confirmation reply.
     */
    private fun handleOkClick() {
        setFragmentResult(REMOVE_BLOCK_CONFIRMED_REQUEST_KEY, bundleOf(REMOVE_BLOCK_CONFIRMED_RESULT_KEY to true))
        dismiss()
    }

    /**
     * Each branch sets all six views, so the layout's defaults never decide what is shown; time is
     * used only in the confirmation body.
     */
    private fun applyDialogType(dialogType : DialogType, time:String) {
        when (dialogType) {
            DialogType.REMOVE_TURNAROUND_BLOCK_TYPE -> {
                logoImage.gone()
                titleTextView.text = getString(R.string.remove_conditioning_block)
                bodyTextView.text = getString(R.string.remove_conditioning_block_body, time)
                noBtn.visible()
                yesBtn.visible()
                okBtn.gone()
            }
            DialogType.REMOVE_TURNAROUND_SUCCESS_TYPE -> {
                logoImage.visible()
                titleTextView.text = getString(R.string.block_successfully_removed)
                bodyTextView.text = getString(R.string.block_successfully_removed_body)
                noBtn.gone()
                yesBtn.gone()
                okBtn.visible()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        dialog?.apply {
            window?.apply {
                // The window is styled before the layout is inflated because requestFeature must
                // be called before any content is added.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
        return inflater.inflate(R.layout.fragment_turnaround_block_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        arguments?.apply {
            // getInt returns 0 for a missing key, which maps to REMOVE_TURNAROUND_BLOCK_TYPE; if
            // there are no arguments at all, no mode is applied.
            val dialogType = DialogType.values()[getInt(DIALOG_TYPE_KEY)]
            val time = arguments?.getString(TIME_DATA_KEY) ?:""
            applyDialogType(dialogType,time)
        }
    }
}
