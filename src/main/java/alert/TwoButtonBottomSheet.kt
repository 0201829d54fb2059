/*
 * Shows a bottom-sheet dialog with a title, a message and up to two buttons, whose texts come from
 * string resource ids, and reports the user's choice to an activity-scoped TwoButtonViewModel
 * keyed by the fragment's tag. newInstance stores the ids in the arguments bundle. onCreateView
 * inflates the layout and applies any non-zero ids, and onViewCreated attaches the click
 * listeners. A click dismisses the sheet and then notifies the view model, and cancelling counts
 * as negative. Results are only reported when the sheet was shown with a tag.
 */
package alert

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R.id as ViewIds
import app.ext.getIntOrDefault
import ext.hide
import com.raltatia.android.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

/**
 * The `TwoButtonBottomSheet` is a view that has a title header, a
 * message body, and a positive and a negative button.
 */
class TwoButtonBottomSheet
  : BottomSheetDialogFragment() {

  companion object Factory {
    /**
     * Every id defaults to zero, which keeps the layout's own text, except that a zero negative id
     * hides that button; the bundle keys must match those read back in onCreateView.
     */
    fun newInstance(
      @StringRes titleId: Int = 0,
      @StringRes msgId: Int = 0,
      @StringRes positiveButtonId: Int = 0,
      @StringRes negativeButtonId: Int = 0,
    ): TwoButtonBottomSheet {
      return TwoButtonBottomSheet().apply {
        arguments =  bundleOf(
          "ARGUMENT_TITLE_ID" to titleId,
          "ARGUMENT_MSG_ID" to msgId,
          "ARGUMENT_POSITIVE_BUTTON_ID" to positiveButtonId,
          "ARGUMENT_NEGATIVE_BUTTON_ID" to negativeButtonId
        )
      }
    }
  }

  // Scoped to the host activity, so an observer of the same activity's TwoButtonViewModel still
  // receives the result after this fragment is gone.
  private val viewModel by activityViewModels<TwoButtonViewModel>()

  private val getViewModel: TwoButtonViewModel
    get() {
      return viewModel
    }

  // Dismisses first and then reports the tag as positive; with no tag nothing is reported, because
  // the tag is how observers tell sheets apart.
  private fun onPositiveClicked(view: View) {
    dismiss()
    tag?.let { tag ->
      getViewModel.notifyPositive(tag)
    }
  }

  private fun onNegativeClicked(view: View) {
    dismiss()
    tag?.let { tag ->
      getViewModel.notifyNegative(tag)
    }
  }

  override fun getTheme(): Int {
    return R.style.AppBottomSheetDialogTheme
  }

  // Back press or a touch outside the sheet is reported as negative, so observers handle it like
  // the no button.
  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    tag?.let { tag ->
      getViewModel.notifyNegative(tag)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {

    // Inflate using a different theme so we can override
    // the BottomSheetDialog theme.
    val newTheme = com.google.android.material.R.style.Theme_MaterialComponents_Light_BottomSheetDialog
    // The cloned inflater resolves theme attributes against the wrapped Material bottom-sheet
    // theme, not the fragment's own context.
    val localInflater = inflater.cloneInContext(ContextThemeWrapper(activity, newTheme))
    val root = localInflater.inflate(
      R.layout.ga_two_button_bottom_sheet_dialog_fragment, container, false)

    // Load the arguments.
    val titleId = arguments.getIntOrDefault("ARGUMENT_TITLE_ID", 0)
    val msgId  = arguments.getIntOrDefault("ARGUMENT_MSG_ID", 0)
    val positiveButtonId = arguments.getIntOrDefault("ARGUMENT_POSITIVE_BUTTON_ID", 0)
    val negativeButtonId = arguments.getIntOrDefault("ARGUMENT_NEGATIVE_BUTTON_ID", 0)

    // Zero is what getIntOrDefault returns when the argument is missing and is not a valid
    // resource id, so the layout's default text stays.
    if (titleId != 0) {
      root.findViewById<TextView>(ViewIds.title)!!.setText(titleId)
    }

    if (msgId != 0) {
      root.findViewById<TextView>(ViewIds.message)!!.setText(msgId)
    }

    if (positiveButtonId != 0) {
      root.findViewById<MaterialButton>(ViewIds.buttonYes)!!.setText(positiveButtonId)
    }

    // Without a negative id the no button is hidden, leaving a single-button sheet.
    if (negativeButtonId != 0) {
      root.findViewById<MaterialButton>(ViewIds.buttonNo)!!.setText(negativeButtonId)
    } else {
      root.findViewById<MaterialButton>(ViewIds.buttonNo)!!.hide()
    }

    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Both buttons must exist in the layout, or the non-null assertions throw.
    requireView().findViewById<MaterialButton>(ViewIds.buttonYes)!!.setOnClickListener(::onPositiveClicked)
    requireView().findViewById<MaterialButton>(ViewIds.buttonNo)!!.setOnClickListener(::onNegativeClicked)
  }
}
