package com.raltatia.feature.signup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import ui.theme.Typography

/**
 * One labelled text field of the sign-up form, with a helper line that the error text replaces
 * when [isError] is set. The test tag is the label, so tests find fields by their label.
 */
@Composable
internal fun formField(
    inputText: String,
    formAction: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    helper: String? = null,
    isError: Boolean = false,
    errorText: String? = null,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
        OutlinedTextField(
            value = inputText,
            onValueChange = formAction,
            label = { Text(label) },
            modifier = modifier.fillMaxWidth().testTag(label),
            isError = isError,
            singleLine = singleLine,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
        )
        val line = if (isError) errorText else helper
        if (!line.isNullOrEmpty()) {
            Text(
                text = line,
                style = Typography.labelMedium,
                color = if (isError) MaterialTheme.colors.error else Color.Gray,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
            )
        }
    }
}
