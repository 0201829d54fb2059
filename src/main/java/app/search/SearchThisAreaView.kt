/*
 * Draws a pill-shaped search-this-area button that swaps its text label for a looping Lottie dots
 * animation while loading. SearchThisArea owns the clickable Surface, and LoadingDotsAnimation
 * only supplies the loading content. onClick stays attached in both states, so taps still go
 * through during loading.
 */
package app.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.FixedScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.debug.LogCompositions
import ui.theme.Dimens
import ui.theme.Typography
import androidx.compose.material.Text as StyledText
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.raltatia.android.R
import timber.log.Timber
import com.raltatia.android.R as ResourcesR

@Composable
internal fun LoadingDotsAnimation() {
    LogCompositions("SearchThisAreaView.LoadingDotsAnimation")
    // The composition loads from the raw resource. Progress animates once it is available.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(ResourcesR.raw.loading_dots))
    // Loops the animation indefinitely
    val progress by animateLottieCompositionAsState(composition, iterations = Int.MAX_VALUE)
    // FixedScale(0.3f) draws the animation at 30% of its own size instead of fitting it to the
    // row, so the surrounding Row sets the space it gets.
    LottieAnimation(composition, progress, contentScale = FixedScale(0.3f))
}

/**
 * A floating UI component that allows users to search for cars in the current map area
 * Features:
 * - Press feedback
 * - Loading state animation
 * - Elevation and shadow styling
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SearchThisArea(
    isLoading: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Logs every composition of the button together with the loading flag, under the SearchRPM
    // tag.
    Timber.tag("SearchRPM").d("SearchThisArea($isLoading)")
    Surface(
        modifier = Modifier.height(32.dp),
        shape = RoundedCornerShape(100.dp),
        elevation = Dimens.elevation,
        onClick = onClick,
    ) {
        // isLoading defaults to true, so a caller that passes nothing gets the animation rather
        // than the label.
        if (!isLoading) {
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp,
                        vertical = 8.dp
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StyledText(stringResource(R.string.search_this_area), style = Typography.labelLarge)
            }
        } else {
            // The fixed 32dp by 131dp size gives the button a set footprint while the text label
            // is hidden.
            Row(
                modifier = Modifier
                    .height(32.dp)
                    .width(131.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                LoadingDotsAnimation()
            }
        }
    }
}
