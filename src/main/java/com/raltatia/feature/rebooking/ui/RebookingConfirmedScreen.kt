/*
 * Shows the rebooking-confirmed content inside 20dp horizontal and 16dp vertical padding, with an
 * "Ok" bottom button that passes taps to the caller's onOk.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RebookingConfirmedScreen(onOk: () -> Unit) {
    Box(
        modifier = Modifier.padding(
            horizontal = 20.dp,
            vertical = 16.dp
        )
    ) {

        BottomButtonScaffold("Ok", onClick = onOk, content = RebookingConfirmedComposables.confirmedContent)

    }

}
