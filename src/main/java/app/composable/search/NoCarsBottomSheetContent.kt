/*
 * Builds the content of a bottom sheet saying no cars were found, using the same white rounded
 * column, image and title as the market sheet, but with no button and no horizontal column
 * padding. Strings are resolved here with stringResource and passed as text to the autocomplete
 * helpers.
 */
package app.composable.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.titleNormal
import com.raltatia.android.R

@Composable
fun NoCarsBottomSheetContent() {
    // Clip comes before background so the white fill follows the rounded top corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.error_image),
            contentDescription = "error image",
            modifier = Modifier.padding(top = 30.dp, bottom = 20.dp)
        )
        titleNormal(
            text = stringResource(id = R.string.no_cars_title),
            modifier = Modifier.padding(bottom = 12.dp)
        )
        // Only the message gets 20dp side padding, since the column has none; top is zero so the
        // title's 12dp bottom padding alone sets the gap between them.
        bodyNormal(
            text = stringResource(id = R.string.no_cars_message),
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 0.dp, bottom = 16.dp),
            textAlign = TextAlign.Center
        )

    }
}
