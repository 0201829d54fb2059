/*
 * Draws a receipt row whose text has one colored, tappable segment and sends that option's
 * ConcernType to the callback. init sets the movement method once, bind rebuilds the spanned text
 * on every bind, and the inner span handles taps and coloring.
 */
package app.inspection.ui3

import android.content.Context
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.di3.ViewIds
import app.inspection4.ConcernType
import com.raltatia.android.R
import com.raltatia.feature.inspection.receipt.model.InspectionReceiptItemDataModel
import com.raltatia.feature.inspection.receipt.model.InspectionReceiptItemDataModel.ClickableTextOption
import ext.setVisible

internal class ClickableTextViewHolder(
  itemView: View,
  private val onTextClicked: (ConcernType) -> Unit,
) :
  BaseReceiptViewHolder(itemView) {

  private val context = itemView.context

  init {
    itemView.findViewById<TextView>(ViewIds.text_clickable).apply {
      isClickable = true
      // Lets the link span receive taps
      movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun bind(
    dataModel: InspectionReceiptItemDataModel,
    showDivider: Boolean,
  ) {
    // Other model types are ignored, so the row keeps whatever text it showed before.
    if (dataModel !is ClickableTextOption) return

    itemView.findViewById<View>(ViewIds.view_divider).setVisible(showDivider)

    dataModel.apply {
      val textToFormat = context.getString(this.textResId)
      val boldedText = context.getString(this.linkStringId)
      // The link string must appear inside the full string; for example, full text "See our
      // policy" with link "policy" gives start 8 and end 14.
      val startIndex = textToFormat.indexOf(boldedText)
      val endIndex = startIndex + boldedText.length

      val spannedString = SpannableString(textToFormat)
      // Flags of 0 use the default span behavior; only the link range is clickable and colored.
      spannedString.setSpan(
        TextLinkSpan(
          context,
          R.color.brand_purple_base,
          dataModel,
        ),
        startIndex,
        endIndex,
        0,
      )

      itemView.findViewById<TextView>(ViewIds.text_clickable).text = spannedString
    }
  }

  private inner class TextLinkSpan(
    private val colorContext: Context,
    private val colorRes: Int,
    private val dataModel: InspectionReceiptItemDataModel,
  ) :
    ClickableSpan() {

    override fun onClick(widget: View) {
      // The cast holds because bind creates this span only after confirming the model is a
      // ClickableTextOption.
      onTextClicked((dataModel as ClickableTextOption).optionType)
      // Redraws the text view so its look is refreshed after the tap.
      widget.invalidate()
    }

    override fun updateDrawState(ds: TextPaint) {
      super.updateDrawState(ds)
      // Turns off the default link underline, so the segment is marked only by the brand color set
      // next.
      ds.isUnderlineText = false
      ds.color = ContextCompat.getColor(colorContext, colorRes)
    }
  }
}
