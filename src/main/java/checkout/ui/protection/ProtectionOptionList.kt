/*
 * Renders protection items in a full-width lazy column inside a centered Box. Car headers and
 * protection options are each followed by a divider inset by 20dp, the empty marker becomes a
 * header row, and the loading marker draws nothing in its row. Option clicks are not handled here:
 * each clicked option is pushed into the given BehaviorSubject, so subscribers receive it, and
 * later subscribers get the most recent one. When the list ends with the loading marker, a
 * view-plans item is drawn over the list at the bottom center.
 */
package checkout.ui.protection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.divider as addDivider
import app.protection.ProtectionItem
import io.reactivex.subjects.BehaviorSubject

@Composable
fun ProtectionOptionList(
    options: List<ProtectionItem>,
    onViewProtectionPlans: () -> Unit,
    onItemClickSubject: BehaviorSubject<ProtectionItem.ProtectionOptionBase>,
    onLinkInsurance: () -> Unit
) {
    Box(
        contentAlignment = Alignment.Center,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            // No key is given, so rows are identified by position only, and an inserted or removed
            // item shifts the identity of every row after it.
            items(
                count = options.size,
                key = null,
                contentType = { null },
            ) { index ->
                val option = options[index]
                // Class types are matched with `is`, while the loading and empty markers are
                // matched by equality. An item that fits no branch renders nothing.
                when {
                    option is ProtectionItem.CarHeader -> {
                        CarHeaderOptionItem(
                            option.smallCar
                        )

                        addDivider(
                            Modifier.padding(horizontal = 20.dp)
                        )
                    }

                    option is ProtectionItem.ProtectionOptionBase.ProtectionOption -> {
                        option.run {
                            // The model's flag picks the layout variant, and both variants get the
                            // same click forwarding and insurance-link callback.
                            if (uiModel.useV2) {
                                ProtectionOptionItemV2(
                                    option,
                                    onClick = { onItemClickSubject.onNext(it) },
                                    onLinkInsurance = onLinkInsurance
                                )
                            } else {
                                ProtectionOptionItem(
                                    option,
                                    onClick = { onItemClickSubject.onNext(it) },
                                    onLinkInsurance = onLinkInsurance
                                )
                            }
                        }

                        addDivider(
                            Modifier.padding(horizontal = 20.dp)
                        )
                    }

                    // The loading row is left blank; its visible cue is the overlay drawn after
                    // the list.
                    option == ProtectionItem.ProtectionLoading -> Unit
                    option == ProtectionItem.ProtectionEmpty -> {
                        ProtectionOptionHeaderItem()
                    }
                }
            }
        }

        // Shown on top of the list when it ends with the loading item
        if (options.last() is ProtectionItem.ProtectionLoading) {
            // `align` is available here because this call runs inside the Box's scope, so it pins
            // the item to the bottom of the Box.
            ViewProtectionPlanItem(
                modifier = Modifier.align(Alignment.BottomCenter),
                onViewProtectionPlans
            )
        }
    }
}
