/*
 * Draws one comment as a full-width card with rounded corners on the brand surface colour. The
 * message is shown as emphasized text, with its creation time in subdued text beneath it. The time
 * is formatted by a Joda-Time pattern.
 */
package app.autocomplete

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.CommentModel
import app.theme.BrandSurface
import org.joda.time.format.DateTimeFormat

@Composable
fun CommentListItem(
    model: CommentModel,
    modifier: Modifier = Modifier,
) {
    // Padding comes before background, so the 16dp bottom gap lies outside the card and separates
    // stacked cards instead of enlarging them.
    Column(
        modifier =
            modifier
                .padding(
                    bottom = 16.dp,
                )
                .fillMaxWidth()
                .background(
                    BrandSurface,
                    RoundedCornerShape(4.dp),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The message's 12dp top padding and the date's 12dp bottom padding form the card's
        // vertical insets; the 4dp between them keeps the two lines close.
        bodyNormalEmphasized(
            text = model.message,
            modifier =
                Modifier.padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 4.dp,
                ),
        )
        // The pattern prints the full month name, day, four-digit year, 12-hour time with an AM/PM
        // marker and the short zone name. No locale is given, so month and zone names follow the
        // default locale.
        bodyNormalSubdued(
            DateTimeFormat.forPattern("MMMM d, yyyy h:mm a z").print(model.createdAt),
            Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 12.dp,
            ),
        )
    }
}
