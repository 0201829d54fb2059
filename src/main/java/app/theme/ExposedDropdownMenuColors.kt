/*
 * Wraps ExposedDropdownMenuDefaults.outlinedTextFieldColors so that a dropdown's outlined text
 * field gets the palette by default. A caller overrides a colour by naming only that argument.
 * Every parameter is passed through unchanged. Error states use red, focus uses primary, and the
 * idle border and label use grayPurple and darkGrayPurple. Any colour the library accepts but this
 * function does not list keeps the library's own default.
 */
package app.theme

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ExposedDropdownMenuColors {
    /**
     * The opt-in is required because the exposed-dropdown defaults are marked experimental in
     * Material. Unlike the plain text-field variant in TextFieldColors.kt, this function also
     * takes a focused trailing-icon colour.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun outlinedTextFieldColors(
        textColor: Color = charcoal,
        backgroundColor: Color = Color.White,
        cursorColor: Color = primary,
        errorCursorColor: Color = red,
        focusedBorderColor: Color = primary,
        unfocusedBorderColor: Color = grayPurple,
        errorBorderColor: Color = red,
        errorTrailingIconColor: Color = red,
        focusedLabelColor: Color = primary,
        unfocusedLabelColor: Color = darkGrayPurple,
        errorLabelColor: Color = red,
        focusedTrailingIconColor: Color = primary,
    ): TextFieldColors {
        // Arguments go by name, so the parameter order here need not match that of ExposedDropdownMenuDefaults.outlinedTextFieldColors.
        return ExposedDropdownMenuDefaults.outlinedTextFieldColors(
            textColor = textColor,
            backgroundColor = backgroundColor,
            cursorColor = cursorColor,
            errorCursorColor = errorCursorColor,
            focusedBorderColor = focusedBorderColor,
            unfocusedBorderColor = unfocusedBorderColor,
            errorBorderColor = errorBorderColor,
            focusedTrailingIconColor = focusedTrailingIconColor,
            errorTrailingIconColor = errorTrailingIconColor,
            focusedLabelColor = focusedLabelColor,
            unfocusedLabelColor = unfocusedLabelColor,
            errorLabelColor = errorLabelColor,
        )
    }
}
