/*
 * Draws one full-width, 56dp-tall option row for a Selectable whose value has a label. The whole
 * row handles taps, while the radio button inside only shows whether the item is selected.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyLarge

@Composable
fun RadioButtonRow(
    issue: Selectable<*>,
    onIssueSelected: () -> Unit,
) {
    val issueText = issue.value.label

    Row(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .selectable(
                selected = issue.selected,
                onClick = onIssueSelected,
                role = Role.RadioButton
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // onClick is null, so the button takes no clicks of its own. Every tap goes through the
        // row's selectable modifier, which gives one click target with the RadioButton role.
        RadioButton(
            selected = issue.selected,
            onClick = null
        )
        bodyLarge(
            issueText,
            Modifier.padding(start = 16.dp)
        )
    }
}
