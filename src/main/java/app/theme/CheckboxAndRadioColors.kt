/*
 * Builds Material checkbox and radio-button colour sets from the palette. The getters are
 * @Composable because CheckboxDefaults.colors and RadioButtonDefaults.colors are composable, so
 * these properties can only be read during composition.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.material.CheckboxColors
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.RadioButtonColors
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.ui.graphics.Color

val checkboxColors: CheckboxColors
    @Composable
    get() = CheckboxDefaults.colors(
        checkedColor = primary,
        uncheckedColor = grayPurple,
        checkmarkColor = Color.White,
    )

val radioButtonColors: RadioButtonColors
    @Composable
    get() = RadioButtonDefaults.colors(
        selectedColor = primary,
        unselectedColor = grayPurple,
        disabledColor = Color.White,
    )
