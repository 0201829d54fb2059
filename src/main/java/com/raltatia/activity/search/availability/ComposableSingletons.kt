/*
 * Keeps composable lambdas as properties of a single internal object, so the back icon and a
 * sample screen are each created once and then shared by reference.
 */
package com.raltatia.activity.search.availability

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import com.raltatia.android.R
import checkout.ui.ButtonState
import checkout.ui.PriceSummary

/**
 * sampleScreen passes every argument to CarAvailabilityScreen by position, so it breaks silently
 * if that parameter order changes. It supplies the name "my car", an hourly price of "$1.23", a
 * disabled button, the text "Oh no!" and no-op callbacks.
 */
internal object ComposableSingletons {
    // Back navigation icon
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    // Screen with sample data for previews
    val sampleScreen: @Composable () -> Unit = {
        CarAvailabilityScreen(
            null,
            null,
            false,
            "my car",
            null,
            false,
            null,
            PriceSummary.Hourly(hourlyPrice = "$1.23"),
            null,
            ButtonState.DisablingButtonState(
                stringResId = R.string.car_availability_coninue_button_label,
                isEnabled = false
            ),
            "Oh no!",
            {},
            { start, end -> },
            {}
        )
    }
}
