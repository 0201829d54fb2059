/*
 * Lays out an info bottom sheet as a full-width column, 24dp below the sheet top: a title and a
 * body, both given as string resource ids, then a primary button that passes its click to the
 * caller's callback.
 */
package app.autocomplete

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.carcard.IconResources
import ui.theme.Dimens

@Composable
fun InfoBottomSheetContent(
    title: Int,
    body: Int,
    onButtonClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp)
    ) {
        titleNormal(
            titleRes = title,
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
        )
        bodyLarge(
            textRes = body,
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
        )
        // The button label is fixed here and is not taken from the arguments.
        primaryButtonRes(
            textRes = IconResources.infoSheetButtonText,
            modifier = Modifier.padding(horizontal = Dimens.instance.contentPadding, vertical = Dimens.instance.screenPadding),
            onClick = onButtonClick
        )
    }
}
