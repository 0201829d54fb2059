package app.theme

import androidx.compose.runtime.Composable
import t1.e2_2
import w0.c3_2
import w0.w0_2

/**
 * Defaults match TextFieldColors.outlinedTextFieldColors, plus focusedTrailingIconColor, which
 * that one lacks; keep the shared defaults in step.
 */
object ExposedDropdownMenuColors {
    @Composable
    fun outlinedTextFieldColors(
        textColor: e2_2 = charcoal,
        backgroundColor: e2_2 = e2_2.b.i(),
        cursorColor: e2_2 = primary,
        errorCursorColor: e2_2 = red,
        focusedBorderColor: e2_2 = primary,
        unfocusedBorderColor: e2_2 = grayPurple,
        errorBorderColor: e2_2 = red,
        errorTrailingIconColor: e2_2 = red,
        focusedLabelColor: e2_2 = primary,
        unfocusedLabelColor: e2_2 = darkGrayPurple,
        errorLabelColor: e2_2 = red,
        focusedTrailingIconColor: e2_2 = primary,
    ): c3_2 {
        // Arguments go by name, so the parameter order here need not match that of w0_2.b.
        return w0_2.b(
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
