package app.theme

import androidx.compose.runtime.Composable
import app.resources.Drawables
import l2.c_2
import o1.h_2
import t1.e2_2
import w0.i1_2

/**
 * Generic icon with a caller-chosen tint; the icons below fix their own tints instead.
 */
@Composable
fun Icon(
    resId: Int,
    contentDescription: String? = null,
    modifier: h_2 = h_2.p0_3,
    tint: e2_2 = e2_2.b.h(),
) {
    i1_2.a(
        painter = c_2.d(resId),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint
    )
}

/**
 * contentDescription defaults to fixed English text; pass a localized string where screen readers
 * need one.
 */
@Composable
fun IconInfo(
    contentDescription: String = "info",
    modifier: h_2 = h_2.p0_3,
) {
    i1_2.a(
        painter = c_2.d(Drawables.info),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = gray
    )
}

@Composable
fun IconRightArrow(
    contentDescription: String = "right arrow",
    modifier: h_2 = h_2.p0_3,
) {
    // Uses the default tint of the underlying icon.
    i1_2.a(
        painter = c_2.d(Drawables.rightArrow),
        contentDescription = contentDescription,
        modifier = modifier
    )
}

/**
 * Tinted darkGrayPurple, the same color as the unfocused label in the text field palettes.
 */
@Composable
fun IconSearch(
    contentDescription: String = "search",
    modifier: h_2 = h_2.p0_3,
) {
    i1_2.a(
        painter = c_2.d(Drawables.search),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = darkGrayPurple
    )
}
