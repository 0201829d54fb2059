/*
 * Shows a sheet where the user picks one of two options. The pending choice is kept locally and
 * reported only when OK is pressed. Cancel calls its callback without reporting any choice.
 */
package rideshare.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.primaryButtonRes
import app.autocomplete.textButton
import app.autocomplete.titleNormal
import com.raltatia.android.R

@Composable
fun RideshareSwitchBottomSheetContent(
    rideshareSelected: Boolean,
    onOkClicked: (Boolean) -> Unit,
    onCancelClicked: () -> Unit
) {
    // `rememberSaveable` seeds the choice from `rideshareSelected` on first composition only, and
    // the saved value survives recreation. Later changes to the parameter do not reset a choice
    // already made.
    val showRideshare = rememberSaveable {
        mutableStateOf(rideshareSelected)
    }

    // The background comes after the paddings, so it colors only the inner area and not the padded
    // margins.
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .padding(top = 24.dp, bottom = 16.dp)
            .background(Color.White)
    ) {
        titleNormal(
            strResId = R.string.rideshare_switch_title,
            modifier = Modifier
                .padding(bottom = 4.dp)
        )

        // Both large buttons read one boolean, so exactly one is active at a time. Tapping either
        // one only changes the local choice.
        RideshareLargeButtonUber(
            isActive = showRideshare.value,
            onClick = {
                showRideshare.value = true
            }
        )

        RideshareLargeButtonPersonal(
            isActive = !showRideshare.value,
            onClick = {
                showRideshare.value = false
            }
        )

        // Both buttons have weight 1f, so they split the row width equally once the 16dp spacer is
        // taken out.
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
        ) {
            textButton(
                text = stringResource(id = R.string.cancel).uppercase(),
                modifier = Modifier.weight(1f),
                onClick = onCancelClicked
            )

            Spacer(modifier = Modifier.width(16.dp))

            // OK reports the locally held choice, which may differ from the value the sheet was
            // opened with.
            primaryButtonRes(
                textRes = R.string.ok,
                modifier = Modifier.weight(1f),
                onClick = {
                    onOkClicked(showRideshare.value)
                },
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp)
            )
        }
    }
}
