package app.theme

import androidx.compose.runtime.Composable
import t1.e2_2
import w0.c3_2
import w0.e3_2

/**
 * Shared outlined field palette: primary when focused, red on error, grayPurple and darkGrayPurple
 * when idle. Callers override single colors by name.
 */
object TextFieldColors {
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
    ): c3_2 {
        // No focused trailing icon color is passed here, unlike the dropdown variant, so that
        // color keeps the default of e3_2.i.
        return e3_2.i(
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
