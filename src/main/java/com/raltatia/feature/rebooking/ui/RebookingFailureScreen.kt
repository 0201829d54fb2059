/*
 * Shows the rebooking-failure content in the same padded layout as the confirmed screen, with a
 * bottom call-us button whose tap is handled by the caller.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.raltatia.feature.rebooking.RebookingStringIds

@Composable
fun RebookingFailureScreen(callUsBtnClicked: () -> Unit,) {

    Box(
        modifier = Modifier.padding(
            horizontal = 20.dp,
            vertical = 16.dp
        )
    ) {

        BottomButtonScaffold(
            stringResource(RebookingStringIds.callUs),
            onClick = callUsBtnClicked,
            content = RebookingFailureComposables.failureContent
        )

    }

}
