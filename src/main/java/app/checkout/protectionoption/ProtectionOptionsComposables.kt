package app.checkout.protectionoption

import androidx.compose.runtime.Composable
import checkout.Dimens
import checkout.Drawables
import compose.icons.Icons
import compose.icons.filled.IconsFilled
import compose.material.Icon
import compose.material.Text
import compose.res.DrawableResources
import compose.res.StringResources

/**
 * Kept as vals so each composable lambda is a single shared instance rather than recreated at each
 * call site.
 */
internal object ProtectionOptionsComposables {
    val protectionOptionsLambda1: @Composable () -> Unit = {
        Text(text = StringResources.stringResource(Dimens.protectionOptions))
    }

    /**
     * The AutoMirrored arrow flips in right-to-left layouts, so "back" points the correct way.
     */
    val protectionOptionsLambda2: @Composable () -> Unit = {
        Icon(
            contentDescription = "Back",
            imageVector = IconsFilled.arrowBack(Icons.AutoMirrored)
        )
    }

    val protectionOptionsLambda3: @Composable () -> Unit = {
        Icon(
            painter = DrawableResources.painterResource(Drawables.info),
            contentDescription = "Info"
        )
    }
}
