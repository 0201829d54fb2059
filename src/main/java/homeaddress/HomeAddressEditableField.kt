/*
 * Draws a white, full-width, always-enabled text field with a label and hands each edit to the
 * caller, who owns the value.
 */
package homeaddress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.fieldLabelColor

/**
 * Full-width editable text field with a label; a null value is shown as
 * empty text.
 */
@Composable
fun HomeAddressEditableField(
    label: String,
    value: String?,
    onValueChange: (String) -> Unit,
) {
    // TextField needs a non-null String, so a null value is shown as a blank field.
    val safeValue = value ?: ""
    // The field shows only the value it is given, so typed text appears only if the caller stores
    // what onValueChange receives and passes it back in.
    TextField(
        value = safeValue,
        onValueChange = onValueChange,
        modifier = Modifier.background(Color.White).fillMaxWidth(),
        enabled = true,
        label = { Text(text = label, color = fieldLabelColor) },
    )
}
