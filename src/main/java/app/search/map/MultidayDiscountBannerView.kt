package app.search.map

import androidx.compose.runtime.Composable

/** The car-share multi-day discount banner, shown only while [show] is set. */
@Composable
fun MultidayDiscountBannerView(show: Boolean, onClick: () -> Unit) {
    if (show) MultiDayDiscountBanner(rideshare = false, onClick = onClick)
}
