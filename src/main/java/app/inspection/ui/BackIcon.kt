package app.inspection.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

/** The back arrow of the inspection screen's top bar. */
@Composable
fun BackIcon() {
    Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
}
