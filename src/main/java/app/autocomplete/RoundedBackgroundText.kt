/*
 * Shows a string resource, given by its ID and resolved with stringResource, as centred text
 * inside a box with rounded corners on the brand surface colour.
 */
package app.autocomplete

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.BrandSurface

@Composable
fun RoundedBackgroundText(
    text: Int,
    modifier: Modifier = Modifier,
) {
    // The background is applied after the caller's modifier, so any padding the caller passes sits
    // outside the rounded box.
    Box(
        modifier = modifier.background(BrandSurface, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        // fillMaxWidth lets TextAlign.Center centre the text across the whole box, and the 20dp
        // top and bottom padding set the box height around it.
        bodyNormal(
            text = stringResource(text),
            modifier =
                Modifier.fillMaxWidth()
                    .padding(top = 20.dp, bottom = 20.dp),
            textAlign = TextAlign.Center,
        )
    }
}
