/*
 * Renders a scrollable list of comments. A header built from the comments_title string shows the
 * comment count. Each comment then follows in list order as a CommentListItem.
 */
package app.autocomplete

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.raltatia.android.R
import app.model.CommentModel

@Composable
fun CommentList(
    comments: List<CommentModel>,
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        modifier = modifier,
    ) {
        // The header is always the first lazy item, so an empty list still shows the title,
        // formatted with a count of 0.
        item(
            content = {
                bodyNormalEmphasized(
                    text = stringResource(R.string.comments_title, comments.size),
                    modifier =
                        Modifier.padding(
                            bottom = 8.dp,
                        ),
                )
            },
        )
        // With key = null the lazy list keys each item by its position, so item state follows the
        // index rather than a particular comment when the list changes.
        items(
            count = comments.size,
            key = null,
        ) {
            val comment = comments[it]
            // Builds a new CommentModel from only the comment's message and createdAt and passes
            // that to the item.
            CommentListItem(
                model =
                    CommentModel(
                        message = comment.message,
                        createdAt = comment.createdAt
                    )
            )
        }
    }
}
