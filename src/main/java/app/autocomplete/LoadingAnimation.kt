/*
 * Shows a looping Lottie loading animation centred in the available space. LoadingAnimation wraps
 * the content in a box that paints the brand background only when visible is true and consumes
 * taps in either case. LoadingAnimationContent hosts the Android animation view inside a full-size
 * column that centres it both ways.
 */
package app.autocomplete

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.raltatia.android.R
import app.theme.BrandColors
import com.airbnb.lottie.LottieAnimationView

@Composable
fun LoadingAnimation(
    visible: Boolean = true,
) {
    // The remembered interaction source and indication = null let the empty click handler swallow
    // taps without drawing a ripple. This keeps touches from reaching whatever lies beneath the
    // box while the loader is shown.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = (if (visible) Modifier.background(
                    BrandColors.colorW
                ) else Modifier)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { },
            ),
        contentAlignment = Alignment.Center,
        propagateMinConstraints = false
    ) {
        LoadingAnimationContent()
    }
}

@Composable
fun LoadingAnimationContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AndroidView(
            factory = { ctx ->
                LottieAnimationView(ctx).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // The factory runs when the view is created, so the resource, 1.25x speed, 60%
                    // drawing scale and endless looping are set only then, and playback starts at
                    // once.
                    setAnimation(R.raw.loading_animation)
                    speed = 1.25f
                    scaleX = 0.6f; scaleY = 0.6f
                    loop(true)
                    playAnimation()
                }
            }
        )
    }
}
