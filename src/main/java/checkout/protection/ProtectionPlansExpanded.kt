/*
 * Lists the given protection plans under a caption read from the string resources. Each plan
 * becomes an unselected option row whose click passes that plan to onPlanSelected; the default
 * handler does nothing.
 */
package checkout.protection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.detailCaption
import com.raltatia.android.R
import app.checkout.model.ProtectionPlanModel

@Composable
internal fun ProtectionPlansExpanded(
    options: List<ProtectionPlanModel>,
    onPlanSelected: (ProtectionPlanModel) -> Unit = { },
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(22.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        detailCaption(
            text = stringResource(R.string.select_protection_plan),
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(26.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Rows keep the input order, and an empty list shows only the caption. Save-as-default
            // changes are ignored in this list.
            options.forEach { plan ->
                ProtectionPlanOption(
                    option = plan,
                    selected = false,
                    saveAsDefault = false,
                    onClick = { onPlanSelected(plan) },
                    onSaveAsDefaultChanged = { },
                )
            }
        }
    }
}
