/*
 * Shows a labelled, full-width text field that cannot be typed into, and shows empty text when the
 * value is null.
 */
package homeaddress

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.BrandColors

/**
 * Typed input is ignored, so the text changes only when the caller passes a new value. With the
 * default onClick, a tap does nothing.
 */
@Composable
fun HomeAddressStaticField(label: String, value: String?, onClick: () -> Unit = {}) {
    // The field itself is disabled; taps are handled by the clickable modifier.
    TextField(value = value.orEmpty(), onValueChange = {},
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        enabled = false,
        label = { Text(text = label, color = BrandColors.colorG) },
        colors = TextFieldDefaults.textFieldColors(backgroundColor = BrandColors.fieldBackground))
}
