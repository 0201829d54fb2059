/*
 * Wraps TextFieldDefaults.outlinedTextFieldColors with palette defaults for outlined text fields.
 * A caller overrides single colours by name, and every argument is forwarded unchanged. Its
 * defaults match those of the dropdown wrapper in ExposedDropdownMenuColors.kt.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.material.TextFieldDefaults
import androidx.compose.ui.graphics.Color

object TextFieldColors {
    /**
     * The return type is fully qualified because the enclosing object is itself named
     * TextFieldColors, which hides Material's type within this file.
     */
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
    ): androidx.compose.material.TextFieldColors {
        // No focused trailing icon color is passed here, unlike the dropdown variant, so that
        // color keeps the default of TextFieldDefaults.outlinedTextFieldColors.
        return TextFieldDefaults.outlinedTextFieldColors(
            textColor = textColor,
            backgroundColor = backgroundColor,
            cursorColor = cursorColor,
            errorCursorColor = errorCursorColor,
            focusedBorderColor = focusedBorderColor,
            unfocusedBorderColor = unfocusedBorderColor,
            errorBorderColor = errorBorderColor,
            errorTrailingIconColor = errorTrailingIconColor,
            focusedLabelColor = focusedLabelColor,
            unfocusedLabelColor = unfocusedLabelColor,
            errorLabelColor = errorLabelColor,
        )
    }
}
