/*
 * Shows one reviewer comment with its text and formatted date. The title appears only above the
 * first comment, and tapping the row passes the comment to the callback.
 */
package app.inspection.ui3

import android.view.View
import android.widget.TextView
import app.di3.ViewIds
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel
import ext.hide
import ext.onClick
import ext.show
import org.joda.time.format.DateTimeFormat

internal class CommentViewHolder(
  itemView: View,
  private val onInspectionCommentClick: (InspectionComment) -> Unit,
) :
  BaseReviewViewHolder(itemView) {

  /**
   * Full month name, day, year, 12-hour time with AM/PM, and time zone.
   */
  private val dateFormatter = DateTimeFormat.forPattern("MMMM d, yyyy h:mm a z")

  override fun bind(itemModel: InspectionReviewContentItemDataModel) {
    if (itemModel is InspectionReviewContentItemDataModel.CommentReviewerDataModel) {
      if (itemModel.firstComment) {
        itemView.findViewById<TextView>(ViewIds.text_comment_title).show()
      } else {
        itemView.findViewById<TextView>(ViewIds.text_comment_title).hide()
      }

      itemView.findViewById<TextView>(ViewIds.text_comment).text = itemModel.comment.text
      // When written_at is null, the date text is set to null and so shows nothing.
      itemView.findViewById<TextView>(ViewIds.text_comment_date).text = itemModel.comment.written_at?.toString(dateFormatter)

      // The listener is replaced on every bind, so a recycled row reports its current comment.
      itemView.onClick { onInspectionCommentClick(itemModel.comment) }
    }
  }
}
