/*
 * Draws a read-only outlined field that shows the chosen option's name and opens a dropdown
 * listing every option. Picking an item stores it locally, reports its index and value to the
 * caller, and closes the menu. Both the open flag and the shown selection are remembered state, so
 * `selectedIndex` is only read on first composition. Under the field it draws the error text, the
 * supporting text, or a 6.dp spacer when neither applies.
 */
package app.autocomplete

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.raltatia.composable.ui.model.DropdownMenuOption
import app.theme.BrandColors
import app.theme.ExposedDropdownMenuColors
import ui.theme.Typography
import app.autocomplete.spacer as VerticalSpacer

@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
@Composable
fun GATextFieldWithDropdownMenu(
    selectedIndex: Int? = null,
    options: List<DropdownMenuOption> = emptyList(),
    onOptionSelected: (Int, DropdownMenuOption) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    supportingText: String = "",
    isError: Boolean = false,
    errorText: String? = null
) {
    // One flag drives the box, the trailing arrow icon and the menu, so all three stay in step.
    val expandedState = remember { mutableStateOf(false) }
    // Remembered without keys, so later changes to `selectedIndex` or `options` do not reset it.
    // Only a menu click changes it afterwards.
    val selectedOption = remember {
        mutableStateOf(
            // -1 means that no option is preselected
            if (selectedIndex != null && selectedIndex != -1) {
                // For example, `selectedIndex` 2 with three options shows the third option's name.
                // Null or -1 leaves the field blank. Any other value must be a valid index into
                // `options`, or this lookup throws.
                options[selectedIndex]
            } else null
        )
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The handler flips the flag itself rather than using the value it is passed, so each tap
        // on the field toggles the menu.
        ExposedDropdownMenuBox(
            expanded = expandedState.value,
            onExpandedChange = {
                expandedState.value = !expandedState.value
            }
        ) {
            // `readOnly` and an empty `onValueChange` mean the text changes only through
            // `selectedOption`.
            OutlinedTextField(
                value = selectedOption.value?.name ?: "",
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth(),
                readOnly = true,
                textStyle = Typography.instance.titleMedium,
                label = { Text(label) },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value)
                },
                isError = isError,
                singleLine = false,
                maxLines = 1,
                shape = RoundedCornerShape(8.dp),
                colors = ExposedDropdownMenuColors.outlinedTextFieldColors()
            )
            // With no options, taps still flip `expandedState` and the arrow icon, but no menu is
            // drawn.
            if (options.isNotEmpty()) {
                ExposedDropdownMenu(
                    expanded = expandedState.value,
                    onDismissRequest = {
                        expandedState.value = false
                    },
                    modifier = Modifier
                        .exposedDropdownSize(
                            matchTextFieldWidth = true
                        )
                ) {
                    // The index passed to `onOptionSelected` is the item's position in `options`.
                    // The local selection is set before the callback runs, and the menu closes
                    // last.
                    options.forEachIndexed { index, option ->
                        DropdownMenuItem(
                            onClick = {
                                selectedOption.value = option
                                onOptionSelected(index, option)
                                expandedState.value = false
                            }
                        ) {
                            Text(option.name)
                        }
                    }
                }
            }
        }
        when {
            (!isError && supportingText.isEmpty()) -> VerticalSpacer(6.dp)
            else -> Text(
                text = if (isError) errorText ?: "" else supportingText,
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 6.dp,
                    bottom = 6.dp
                ),
                color = if (isError) {
                    // The error colour and text apply whenever `isError` is true. If `errorText`
                    // is null, an empty padded line is drawn instead of the spacer.
                    BrandColors.colorK
                } else {
                    BrandColors.colorC
                },
                maxLines = 1,
                style = Typography.instance.labelMedium
            )
        }
    }
}
