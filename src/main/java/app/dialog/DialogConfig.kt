/*
 * Describes dialogs as plain data: a sealed hierarchy of three shapes that carry string and
 * drawable resource ids, plus click callbacks for the button dialogs. A companion holds prebuilt
 * configs for connecting and car-key outcomes. Because the class is sealed, a when over
 * DialogConfig can cover Okay, Material and Bottom exhaustively.
 */
package app.dialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltatia.android.R

sealed class DialogConfig {
    /**
     * Ids default to 0, which is no valid resource id, so 0 means no message or icon was chosen;
     * every preset below sets both.
     */
    data class Okay(
        val isCancelable: Boolean = true,
        val autoDismiss: Boolean = false,
        val hasOkayButton: Boolean = false,
        @StringRes
        @Suppress("ktlint:standard:property-naming")
        val msgId: Int = 0,
        @DrawableRes
        @Suppress("ktlint:standard:property-naming")
        val iconId: Int = 0,
    ) : DialogConfig()

    /**
     * negativeButtonId 0 means no negative text was given. Lambdas compare by reference, so two
     * configs with separately written but identical click lambdas are not equal.
     */
    data class Material(
        @StringRes
        @Suppress("ktlint:standard:property-naming")
        val titleId: Int,
        @StringRes
        @Suppress("ktlint:standard:property-naming")
        val msgId: Int,
        @StringRes
        @Suppress("ktlint:standard:property-naming")
        val positiveButtonId: Int,
        val positiveOnClick: () -> Unit = {},
        @StringRes
        @Suppress("ktlint:standard:property-naming")
        val negativeButtonId: Int = 0,
    ) : DialogConfig()

    data class Bottom(
        @StringRes
        @Suppress("ktlint:standard:property-naming")
        val titleId: Int,
        @StringRes
        @Suppress("ktlint:standard:property-naming")
        val msgId: Int,
        @StringRes
        @Suppress("ktlint:standard:property-naming")
        val buttonTextId: Int,
        val onClick: () -> Unit = {},
    ) : DialogConfig()

    companion object {
        // Keeps the default cancelable, non-auto-dismissing behaviour and adds an okay button.
        private val okayCancelableNetworkError =
            Okay(
                hasOkayButton = true,
                msgId = R.string.locate_car_network_error,
                iconId = R.drawable.ic_connect_error,
            )

        // Sets isCancelable to false and leaves autoDismiss false, unlike the unlocked, locked and
        // unauthorized presets, which auto-dismiss.
        val connectingDialog =
            Okay(
                isCancelable = false,
                msgId = R.string.connect_key_getaround,
                iconId = R.drawable.ic_connecting,
            )
        val unlockedDialog =
            Okay(
                autoDismiss = true,
                msgId = R.string.car_unlocked,
                iconId = R.drawable.ic_car_key_unlock_green,
            )
        val lockedDialog =
            Okay(
                autoDismiss = true,
                msgId = R.string.car_locked,
                iconId = R.drawable.ic_car_key_lock_turquiose,
            )
        val unauthorizedDialog =
            Okay(
                autoDismiss = true,
                msgId = R.string.unauthorized,
                iconId = R.drawable.ic_connect_error,
            )
        // Gives only a positive button and keeps the default no-op click. Presets are shared
        // immutable instances, so use copy() to vary one.
        val commandFailedDialog =
            Material(
                titleId = R.string.car_command_failed_title,
                msgId = R.string.car_command_failed_msg,
                positiveButtonId = R.string.ok,
            )
    }
}
