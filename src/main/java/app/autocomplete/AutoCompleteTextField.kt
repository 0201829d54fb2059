/*
 * Renders an outlined text field with a dropdown of suggestions attached to it and a one-line
 * helper or error text beneath. Typed edits go into a locally remembered TextFieldValue and are
 * forwarded as plain text to onValueChange. Picking a suggestion replaces that state and reports
 * the suggestion's value through onSuggestionClick. The caller decides whether the menu is open
 * through expanded, and is asked to close it through onDismissRequest.
 */
package app.autocomplete

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import app.autocomplete.spacer
import app.model.AutoCompleteSuggestion
import app.theme.BrandColors
import app.theme.TextFieldColors as BrandTextFieldDefaults
import ui.theme.Typography

@ExperimentalMaterialApi
@Composable
fun AutoCompleteTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    onSuggestionClick: (String) -> Unit,
    suggestions: List<AutoCompleteSuggestion> = emptyList(),
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    helperText: String = "",
    isError: Boolean = false,
    errorText: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    expanded: Boolean = false,
) {
    // remember has no key, so value only seeds the field on first composition; after that the
    // shown text changes only through typing or a suggestion click. Holding a TextFieldValue
    // rather than a String keeps the cursor and selection between recompositions.
    val textFieldState = remember { mutableStateOf(TextFieldValue(value)) }

    // errorText may be null even when isError is true; the Text below then falls back to an empty
    // string.
    val helper = if (isError) {
        errorText
    } else {
        helperText
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = {
                // expansion is controlled by the caller through `expanded`
            }
        ) {
            // Each edit is reported to the caller as plain text before the local state takes the
            // full value with its cursor.
            OutlinedTextField(
                value = textFieldState.value,
                onValueChange = {
                    onValueChange(it.text)
                    textFieldState.value = it
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = Typography.titleMedium,
                label = {
                    Text(text = label)
                },
                isError = isError,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                shape = RoundedCornerShape(size = 8.dp),
                singleLine = false,
                maxLines = 1,
                colors = BrandTextFieldDefaults.outlinedTextFieldColors()
            )
            // With no suggestions the menu is not composed at all, even if expanded is true.
            if (suggestions.isNotEmpty()) {
                ExposedDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = onDismissRequest,
                    modifier = Modifier.exposedDropdownSize(true)
                ) {

                    // Each item shows name but inserts value, with the cursor placed at the end;
                    // for example, value "Berlin" gives TextRange(6). The click does not close the
                    // menu itself; that happens only if the caller changes expanded.
                    suggestions.forEach { selectionOption ->
                        DropdownMenuItem(onClick = {
                            textFieldState.value = TextFieldValue(
                                text = selectionOption.value,
                                selection = TextRange(selectionOption.value.length)
                            )
                            onSuggestionClick(selectionOption.value)
                        }) {
                            Text(selectionOption.name)
                        }
                    }
                }
            }

        }
        // The spacer replaces the helper line only when there is neither an error nor helper text.
        // An error always takes the Text branch, even with no error text.
        if (!isError && helperText.isEmpty()) {
            spacer(6.dp)
        } else {
            Text(
                text = helper ?: "", modifier = Modifier.padding(
                    start = 16.dp,
                    top = 6.dp,
                    bottom = 2.dp,
                ),
                color = if (isError) BrandColors.colorK else BrandColors.colorC,
                maxLines = 1,
                style = Typography.labelMedium
            )
        }

    }
}
