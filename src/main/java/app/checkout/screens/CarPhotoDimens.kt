package app.checkout.screens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The booked car's photo: wider than the circle it is clipped to, so the crop fills the circle.
 */
internal object CarPhotoDimens {
    val circleSize: Dp = 120.dp
    val imageWidth: Dp = 180.dp
}
