/*
 * Draws one permission prompt whose images, texts and button labels all come from the given
 * PermissionUiType. Items stack top to bottom in a horizontally centered column: logo,
 * illustration, title, message, divider and two buttons. Both click lambdas pass back the same
 * type, so one caller can serve every variant and tell which prompt was answered.
 */
package permissions

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.primaryButtonRes
import app.autocomplete.spacer
import app.autocomplete.textButtonRes
import app.autocomplete.titleLarge
import app.theme.dividerColor
import com.raltatia.android.R
import ui.theme.Dimens

@Composable
fun PermissionScreen(
    permissionUiType: PermissionUiType,
    onPermissionPositiveClick: (PermissionUiType) -> Unit,
    onPermissionNegativeClick: (PermissionUiType) -> Unit
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        spacer(24.dp)

        Image(
            painter = painterResource(id = R.drawable.ic_getaround_logo),
            contentDescription = "logo"
        )

        // This and the lower weighted Spacer split the column's leftover height equally. For
        // example, 300 dp left over gives 150 dp each, so the illustration block stays centered
        // between logo and buttons when the parent bounds the height.
        Spacer(modifier = Modifier.weight(1.0f))

        Image(
            painter = painterResource(id = permissionUiType.illustrationId),
            contentDescription = "illustration"
        )

        spacer(40.dp)

        // Title and message share a 40 dp side inset and centered alignment, so long localized
        // text wraps into centered lines.
        titleLarge(
            text = permissionUiType.titleId,
            modifier = Modifier.padding(horizontal = 40.dp),
            textAlign = TextAlign.Center
        )

        spacer(12.dp)

        bodyNormal(
            text = permissionUiType.msgId,
            modifier = Modifier.padding(horizontal = 40.dp),
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.weight(1.0f))

        Divider(
            thickness = 1.dp,
            color = dividerColor
        )
        spacer(16.dp)

        primaryButtonRes(
            textRes = permissionUiType.positiveButtonTextId,
            modifier = Modifier.padding(horizontal = Dimens.screenPadding),
            onClick = { onPermissionPositiveClick(permissionUiType) }
        )

        spacer(4.dp)

        // Only this button adds fillMaxWidth; the primary button's width is left to
        // primaryButtonRes.
        textButtonRes(
            textRes = permissionUiType.negativeButtonTextId,
            modifier = Modifier
                .padding(horizontal = Dimens.screenPadding)
                .fillMaxWidth(),
            onClick = { onPermissionNegativeClick(permissionUiType) }
        )

        spacer(16.dp)
    }
}
