/*
 * Lays out a padded column of title, description and full-width OK button as bottom sheet content,
 * picking one of two text pairs by the longBooking flag. A composition local holding a callback is
 * declared alongside it.
 */
package app.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.primaryButtonRes
import app.autocomplete.titleNormal
import com.raltatia.android.R

/**
 * Reading this local with no provider above it throws IllegalStateException, so any reader needs
 * an enclosing provider of a () -> Unit.
 */
val multiDayDiscountInfoLocal = staticCompositionLocalOf<() -> Unit> { error("no MultiDayDiscountInfoLocal") }

@Composable
fun MultiDayDiscountBottomSheet(
    longBooking: Boolean,
    onOkClicked: () -> Unit = {}
) {
    // Writes to standard output every time this function is composed.
    println("MultiDayDiscountBottomSheet")
    // Chained paddings add up to 20dp left and right, 20dp top and 46dp bottom; spacedBy(16.dp)
    // plus the button's own 16dp top padding gives a 32dp gap above the button.
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .padding(top = 20.dp, bottom = 46.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // false shows the multi-day texts and true the long-booking texts; the button label is the
        // same either way.
        if (!longBooking) {
            titleNormal(R.string.multi_day_discount_title)
            bodyNormal(R.string.multi_day_discount_description)
        } else {
            titleNormal(R.string.long_booking_discount_title)
            bodyNormal(R.string.long_booking_discount_description)
        }

        // OK Button
        primaryButtonRes(
            R.string.multi_day_discount_button,
            onClick = onOkClicked,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
        )
    }
}
