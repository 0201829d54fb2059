/*
 * Holds two stateless composable lambdas for the confirmed rebooking state. One lays out the
 * confirmation message itself. The other renders RebookingConfirmedScreen with an empty callback.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormalSubdued
import app.autocomplete.spacer
import app.autocomplete.systemHeader
import com.raltatia.feature.rebooking.RebookingDrawableIds

internal object RebookingConfirmedComposables {

    val confirmedContent = @Composable {
        // Stacks the children from the top and centers each one across the full width, so the
        // image, header and body share one vertical axis.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Arrangement.Top adds no space of its own, so this 160dp gap alone sets how far down
            // the image starts.
            spacer(height = 160.dp)
            Image(
                painter = painterResource(id = RebookingDrawableIds.confirmationDrawable),
                contentDescription = ""
            )
            systemHeader(header = "You are confirmed!")
            // The header and body are the only children with a gap between them; the image and
            // header sit directly against each other.
            spacer(height = 12.dp)
            bodyNormalSubdued(
                text = "We hope you have a great trip and let us know if you need anything else!",
                textAlign = TextAlign.Center
            )
        }
    }

    // Confirmed screen with a no-op click handler
    val confirmedScreen = @Composable {
        RebookingConfirmedScreen({})
    }
}
