/*
 * Shows a waiting screen while a rebooking is being set up: a looping animation, a header and a
 * subdued message stacked in a centered column. It has no buttons or callbacks, so leaving it is
 * up to whatever composes it.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormalSubdued
import app.autocomplete.spacer
import app.autocomplete.systemHeader
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.raltatia.android.R

@Composable
fun RebookingInProgressScreen() {

    Box(
        modifier = Modifier.padding(
            horizontal = 20.dp,
            vertical = 16.dp
        )
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The fixed 160dp gap places the animation well below the top edge, whatever the
            // screen height.
            spacer(160.dp)

            // The composition loads from the raw resource and is null until ready, so nothing
            // animates at first. It is remembered across recompositions.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.rebooking_loading))
            LottieAnimation(
                composition,
                Modifier.height(120.dp),
                iterations = LottieConstants.IterateForever
            )
            systemHeader("Please wait")

            spacer(12.dp)

            bodyNormalSubdued("Please wait while we set up this trip for you!")
        }

    }

}
