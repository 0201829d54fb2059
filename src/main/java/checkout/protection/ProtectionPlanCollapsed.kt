/*
 * Shows the chosen protection plan as one selected option row whose expander hands control back to
 * the caller through onExpand.
 */
package checkout.protection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.raltatia.feature.checkout.CheckoutViewModel

@Composable
internal fun ProtectionPlanCollapsed(
    state: CheckoutViewModel.SelectedProtectionPlan?,
    onExpand: () -> Unit,
    onSaveAsDefault: (Boolean) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        ProtectionPlanOption(
            option = state?.protectionPlanOption,
            selected = true,
            saveAsDefault = state?.saveAsDefault == true,
            onClick = {},
            onExpanderClick = onExpand,
            onSaveAsDefaultChanged = onSaveAsDefault,
        )
    }
}
