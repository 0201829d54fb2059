/*
 * Builds the checkout protection-plan picker in Compose: ProtectionPlansOuter lays out a header
 * row and hands off to ProtectionPlans, which passes two content lambdas to animatedDropdown.
 * Selection state lives with the caller: onSelect goes to the expanded list, and the collapsed
 * view's clear action calls onSelect(null). The caller's next selectedPlan then decides which view
 * is open.
 */
package checkout.protection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.Dropdown as animatedDropdown
import app.autocomplete.sectionHeader
import app.theme.Icons.iconInfo
import app.checkout.model.ProtectionPlanModel
import com.raltatia.android.R
import com.raltatia.feature.checkout.CheckoutViewModel

/**
 * Dropdown that shows the currently [selectedPlan] collapsed, or the [options]
 * of protection plans the user can choose from; it can be expanded while no plan is selected.
 */
@Composable
fun ProtectionPlans(
    options: List<ProtectionPlanModel>,
    selectedPlan: CheckoutViewModel.SelectedProtectionPlan?,
    onSelect: (ProtectionPlanModel?) -> Unit,
    onSaveAsDefault: (Boolean) -> Unit = {}
) {
    // The first lambda is the collapsed content and the second the expanded content; isExpanded is
    // derived, so a null selectedPlan opens the list and any plan closes it.
    animatedDropdown(
        {
            // Clearing maps to onSelect(null); once the caller stores that null, this dropdown
            // recomposes expanded.
            ProtectionPlanCollapsed(
                selectedPlan,
                { onSelect(null) },
                onSaveAsDefault
            )
        },
        {
            ProtectionPlansExpanded(
                options,
                onSelect
            )
        },
        isExpanded = selectedPlan == null
    )
}

/**
 * Shows the protection section header with a tappable info icon above [ProtectionPlans].
 */
@Composable
fun ProtectionPlansOuter(
    options: List<ProtectionPlanModel>,
    selectedPlan: CheckoutViewModel.SelectedProtectionPlan?,
    onSelect: (ProtectionPlanModel?) -> Unit,
    onSaveAsDefault: (Boolean) -> Unit,
    onClick: () -> Unit = {},
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            sectionHeader(stringResource(R.string.protection_title))
            // The clickable modifier comes before padding, so the tappable area also covers the
            // 2dp top inset.
            iconInfo(modifier = Modifier
                .clickable(onClick = onClick)
                .padding(top = 2.dp)
            )
        }

        // onClick is not forwarded; only the info icon uses it.
        ProtectionPlans(
            options,
            selectedPlan,
            onSelect,
            onSaveAsDefault
        )
    }
}
