/*
 * Shows a bottom sheet dialog with a title, subtitle, optional body view, optional info line, a
 * primary button and an optional secondary button, all driven by an arguments bundle. onCreate
 * reads the strings, and onCreateView inflates bottom_sheet_default_ga and keeps the inflater.
 * onViewCreated then calls populateContent, which subclasses may override to add a body view
 * through setupFullContent. Button taps close the sheet and call the registered
 * ButtonClickListener. When the fragment has a tag, they also post that tag to the activity-scoped
 * BottomSheetViewModel so other observers can react.
 */
package com.raltatia.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BottomSheetMessageFragment : BottomSheetDialogFragment() {
    interface ButtonClickListener {
        fun onPrimaryButtonClick()
        fun onSecondaryButtonClick()
    }

    /**
     * These have no fallback. If arguments is null they stay unset and populateContent throws, and
     * a bundle without ARGS_TITLE or ARGS_CONTENT fails on the !! in onCreate.
     */
    protected lateinit var title: String
    protected lateinit var content: String

    //optional strings...
    protected var infoContent: String? = null
        private set
    protected var primaryButton: String? = null
        private set
    protected var secondaryButton: String? = null
        private set

    private var listener: ButtonClickListener? = null

    /**
     * Scoped to the host activity, so every sheet shown there shares one instance and its click
     * streams.
     */
    val viewModel: BottomSheetViewModel by activityViewModels()

    /**
     * Set in onCreateView. populateContent, setPrimaryButtonText and subclass code use it, so they
     * must run after onCreateView.
     */
    protected lateinit var inflater: LayoutInflater

    /**
     * Opens the sheet fully expanded rather than at its default height; if design_bottom_sheet is
     * not found, nothing changes.
     */
    private fun onDialogShow(dialogInterface: DialogInterface) {
        val sheetContainer = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        sheetContainer?.let { BottomSheetBehavior.from(it).setState(BottomSheetBehavior.STATE_EXPANDED) }
    }

    /**
     * Unlike setupContent, the primary label is required here and a body view is added to
     * layoutContent. A null secondary label leaves the secondary button as the layout has it.
     */
    protected fun setupFullContent(title: String, subTitle: String, content: View, infoContent: String?, btnPrimary: String, btnSecondary: String?) {
        setTitleText(title)
        setSubtitleText(subTitle)
        setBodyView(content)
        setInfoText(infoContent)
        setPrimaryButtonText(btnPrimary)
        btnSecondary ?. let { showSecondaryButton(it) }
    }

    protected fun setupContent(title: String, content: String, infoContent: String?, btnPrimary: String?, btnSecondary: String?) {
        setTitleText(title)
        setSubtitleText(content)
        setInfoText(infoContent)
        setPrimaryButtonText(btnPrimary)
        btnSecondary ?. let { showSecondaryButton(it) }
    }

    fun setListener(onClick: ButtonClickListener) {
        listener = onClick
    }

    protected fun dismissDialog() {
        dialog?.dismiss()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            title = bundle.getString("ARGS_TITLE")!!
            content = bundle.getString("ARGS_CONTENT")!!
            infoContent = bundle.getString("ARGS_INFO_CONTENT")
            primaryButton = bundle.getString("ARGS_PRIMARY_BUTTON", null)
            secondaryButton = bundle.getString("ARGS_SECONDARY_BUTTON", null)
        }

        setAllowEnterTransitionOverlap(false)
        setAllowReturnTransitionOverlap(false)
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        // With a null dialog no show listener is set, so the sheet is not forced open.
        dialog ?. setOnShowListener { dialogInterface ->
            onDialogShow(dialogInterface)
        }
        this.inflater = inflater

        return inflater.inflate(
            R.layout.bottom_sheet_default_ga,
            container,
            false
        )
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        // Back presses and outside taps no longer close the sheet, so within this code it closes
        // through dismissDialog from the tap handlers.
        dialog ?. apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateContent()
    }

    open fun populateContent() {
        setupContent(title = title, content = content, infoContent = infoContent, btnPrimary = primaryButton, btnSecondary = secondaryButton)
    }

    protected fun setTitleText(value: String) {
        view ?. findViewById<TextView>(R.id.tvTitle) ?. text = value
    }

    protected fun setSubtitleText(value: String) {
        view ?. findViewById<TextView>(R.id.tvSubtitle) ?. text = value
    }

    /**
     * Each call adds another child, because the frame is not cleared first, unlike in
     * setButtonView.
     */
    protected fun setBodyView(view: View) {
        this.view!!.findViewById<FrameLayout>(R.id.layoutContent)!!
            .also { frame ->
                frame.visibility = View.VISIBLE
                frame.addView(view)
            }
    }

    protected fun setInfoText(value: String?) {
        if (value == null) {
            view!!.findViewById<TextView>(R.id.tvInfo)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tvInfo)!!.apply {
                visibility = View.VISIBLE
                text = value
            }
        }
    }

    /**
     * Clears the frame before adding, so a second call replaces the old button; a tap on the frame
     * itself acts like a tap on the button.
     */
    protected fun setButtonView(view: View) {
        this.view!!.findViewById<FrameLayout>(R.id.layoutPrimaryButton)!!.apply {
            removeAllViews()
            addView(view)
            setOnClickListener { onPrimaryLayoutClick(it) }
        }
    }

    /**
     * A null label leaves layoutPrimaryButton as the layout has it.
     */
    protected fun setPrimaryButtonText(value: String?) {
        value ?. let {
            (inflater.inflate(R.layout.button_ga_primary, null, false) as Button)
                .also {
                    it.text = value
                    it.setOnClickListener {
                        onPrimaryButtonViewClick(it)
                    }
                }
                .let { setButtonView(it) }
        }
    }

    /**
     * The order is: close, then the direct listener, then the view-model post keyed by this
     * fragment's tag. With no tag, nothing is posted.
     */
    private fun onPrimaryButtonViewClick(view: View) {
        dismissDialog()
        listener ?. onPrimaryButtonClick()
        tag ?. let { viewModel.postPrimaryClick(it) }
    }

  private fun onPrimaryLayoutClick(view: View) {
        dismissDialog()
        listener ?. onPrimaryButtonClick()
        tag ?. let { viewModel.postPrimaryClick(it) }
    }

    /**
     * Calls the listener before closing the sheet, the reverse of the primary handlers.
     */
    private fun onSecondaryButtonViewClick(view: View) {
      listener?.onSecondaryButtonClick()
      dismissDialog()
      tag?.let { viewModel.postSecondaryClick(it) }
    }

    /**
     * Made visible only when a label is passed; nothing here hides it again.
     */
    private fun showSecondaryButton(value: String) {
        view ?. findViewById<TextView>(R.id.btnSecondary) ?. apply {
            text = value
            visibility = View.VISIBLE
            setOnClickListener { v -> onSecondaryButtonViewClick(v) }
        }
    }

    companion object {
        val TAG = BottomSheetMessageFragment::class.java.simpleName

        /**
         * info and btnSecondary default to null, which hides the info line and leaves the
         * secondary button unset. btnPrimary has no default but may be null, in which case no
         * primary button is added.
         */
        fun newInstance(
            title: String,
            content: String,
            info: String? = null,
            btnPrimary: String?,
            btnSecondary: String? = null
        ): BottomSheetMessageFragment {

            return BottomSheetMessageFragment().also {
                it.arguments = bundleOf(
                    "ARGS_TITLE" to title,
                    "ARGS_CONTENT" to content,
                    "ARGS_INFO_CONTENT" to info,
                    "ARGS_PRIMARY_BUTTON" to btnPrimary,
                    "ARGS_SECONDARY_BUTTON" to btnSecondary
                )
            }
        }
    }
}
