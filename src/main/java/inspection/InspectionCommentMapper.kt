/*
 * Turns an inspection comment into a CommentModel, or null when its text or creation date is
 * missing.
 */
package inspection

import app.model.CommentModel
import com.raltatia.api_getaround.model.InspectionComment

fun InspectionComment.toCommentModel(): CommentModel? {
    // Copied into locals so the null check below smart-casts both values to non-null for the
    // constructor.
    val text = text
    val date = created_at
    return if (text == null || date == null) {
        null
    } else {
        CommentModel(text, date)
    }
}
