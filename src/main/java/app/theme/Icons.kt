/*
 * Provides composable icon helpers that load a drawable by resource ID with painterResource and
 * draw it with Material's Icon. Each named helper fixes its own drawable and, for some, a palette
 * tint. The Icons object repeats the same helpers as members with copied defaults, so both call
 * styles draw the same icon. The defaults are repeated, not inherited, so they must be changed in
 * both places.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.material.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.resources.Drawables
import com.raltatia.android.R

/**
 * With the default Color.Unspecified tint, the painter keeps its own colours and no tint is
 * applied.
 */
@Composable
fun Icon(
    resId: Int,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    // The named painter argument makes this call resolve to Material's Icon, not back to this
    // function, because this function has no painter parameter.
    Icon(
        painter = painterResource(resId),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint
    )
}

/**
 * Tinted gray.
 */
@Composable
fun IconInfo(
    contentDescription: String = "info",
    modifier: Modifier = Modifier,
) {
    Icon(
        painter = painterResource(Drawables.info),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = gray
    )
}

@Composable
fun IconRightArrow(
    contentDescription: String = "right arrow",
    modifier: Modifier = Modifier,
) {
    // Uses the default tint of the underlying icon.
    Icon(
        painter = painterResource(Drawables.rightArrow),
        contentDescription = contentDescription,
        modifier = modifier
    )
}

/**
 * Tinted darkGrayPurple.
 */
@Composable
fun IconSearch(
    contentDescription: String = "search",
    modifier: Modifier = Modifier,
) {
    Icon(
        painter = painterResource(Drawables.search),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = darkGrayPurple
    )
}

/** The icons above under the names screens call them by. */
object Icons {
    /**
     * Holds a raw drawable resource ID, not a composable. Pass it to icon() to draw it.
     */
    val helpCircle = R.drawable.help_circle

    /**
     * The call is package-qualified so that it reaches the resource-ID wrapper above rather than
     * any other Icon overload.
     */
    @Composable
    fun icon(resId: Int, contentDescription: String? = null, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) =
        app.theme.Icon(resId, contentDescription, modifier, tint)

    @Composable
    fun iconInfo(contentDescription: String = "info", modifier: Modifier = Modifier) = IconInfo(contentDescription, modifier)

    @Composable
    fun iconRightArrow(contentDescription: String = "right arrow", modifier: Modifier = Modifier) =
        IconRightArrow(contentDescription, modifier)

    @Composable
    fun iconSearch(contentDescription: String = "search", modifier: Modifier = Modifier) = IconSearch(contentDescription, modifier)
}
