package app.toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import kotlinx.coroutines.delay

@Composable
/**
 * A composable that displays a toast message with a background color and a timer to dismiss it.
 *
 * @param message The text to display in the toast.
 * @param currentTime A mutable state holding the remaining time in milliseconds before the toast is hidden.
 * @param isTimerRunning A mutable state indicating whether the timer is running.
 */
fun ToastComponent(
    message: String,
    currentTime: MutableState<Long>,
    isTimerRunning: MutableState<Boolean>
) {

    // Create a countdown timer
    LaunchedEffect(currentTime.value, isTimerRunning.value) {
        // A paused or expired timer schedules no delay, so no tick runs until one of the keys
        // changes again.
        if (currentTime.value <= 0 || !isTimerRunning.value) {
            return@LaunchedEffect
        }
        delay(100) // Delay for 100 milliseconds
        // Changing currentTime relaunches this effect because it is one of the keys. Each
        // decrement therefore schedules the next 100 ms tick without the effect looping itself.
        currentTime.value -= 100 // Decrease time by 100 milliseconds

        // Check if the countdown is finished
        if (currentTime.value == (0L)) {
            // Only an exact zero stops the timer, so the start value must be a multiple of 100.
            // For example, 3000 ms ends after 30 ticks.
            isTimerRunning.value = false
        }
    }

    // Show the toast message if the timer is running and the time is not negative
    if(isTimerRunning.value && currentTime.value >= 0) {
        // Drawn only while the timer runs with non-negative time. Once the timer stops, the toast
        // leaves composition.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFF333333), // Fixed color for background
            border = null,
            elevation = 1.dp
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 7.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                bodyNormal(
                    text = message,
                    color = Color.White // Fixed text color to white
                )
            }
        }
    }
}
