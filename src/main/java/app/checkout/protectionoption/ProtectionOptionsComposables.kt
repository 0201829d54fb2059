/*
 * Provides three ready-made composable lambdas: a title from a string resource, a back arrow and
 * an info icon. They are stored as values so callers can hand them to any parameter that takes a
 * composable slot.
 */
package app.checkout.protectionoption

import androidx.compose.runtime.Composable
import checkout.Dimens
import com.raltatia.android.R.drawable as Drawables
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

internal object ProtectionOptionsComposables {
    val titleText: @Composable () -> Unit = {
        Text(text = stringResource(Dimens.protectionOptions))
    }

    /**
     * The auto-mirrored arrow flips direction in right-to-left layouts.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            contentDescription = "Back",
            imageVector = Icons.AutoMirrored.Filled.ArrowBack
        )
    }

    val infoIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Drawables.info),
            contentDescription = "Info"
        )
    }
}
