package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.autocomplete.primaryButton

// Content takes the remaining height above a full-width button tagged with its label.
@Composable
internal fun BottomButtonScaffold(buttonLabel: String, showBottomButton: Boolean = true, onClick: () -> Unit, content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Compose measures weighted children last, so the button gets its full height before the
        // content does.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            content()
        }

        // The button is drawn whatever showBottomButton is; that flag only enables it.
        primaryButton(
            text = buttonLabel,
            modifier = Modifier
                .fillMaxWidth()
                .testTag(buttonLabel),
            enabled = showBottomButton,
            onClick = onClick,
        )
    }
}
