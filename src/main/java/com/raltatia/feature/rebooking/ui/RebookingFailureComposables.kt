/*
 * Supplies the single stateless composable shown when rebooking fails: a title, a centered body
 * message and an illustration. The text comes from string resources through RebookingStringIds and
 * the image from RebookingDrawableIds. It takes no callbacks, so the content offers no action of
 * its own.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyLarge
import app.autocomplete.titleNormal
import com.raltatia.feature.rebooking.RebookingDrawableIds
import com.raltatia.feature.rebooking.RebookingStringIds

internal object RebookingFailureComposables {

    val failureContent = @Composable {
        // The padding is 8dp on each side and 72dp above and below. spacedBy(12dp) places an even
        // 12dp gap between adjacent children, so the three items get two gaps.
        Column(
            modifier = Modifier.padding(
                horizontal = 8.dp,
                vertical = 72.dp
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            titleNormal(text = stringResource(RebookingStringIds.rebookingFailureTitle))
            bodyLarge(
                text = stringResource(RebookingStringIds.rebookingFailureBody),
                textAlign = TextAlign.Center
            )
            // The width is fixed at 224dp whatever the drawable's own width.
            Image(
                painter = painterResource(id = RebookingDrawableIds.failureDrawable),
                contentDescription = "",
                modifier = Modifier.width(224.dp)
            )
        }
    }
}
