package app.theme

import androidx.compose.runtime.Composable
import t1.e2_2
import w0.b2_2
import w0.c2_2
import w0.q_2
import w0.r_2

val checkboxColors: q_2
    @Composable
    get() = r_2.a(
        checkedColor = primary,
        uncheckedColor = grayPurple,
        checkmarkColor = e2_2.b.i(),
    )

val radioButtonColors: b2_2
    @Composable
    get() = c2_2.a(
        selectedColor = primary,
        unselectedColor = grayPurple,
        disabledColor = e2_2.b.i(),
    )
