/*
 * Describes the kinds of snackbar the car-key screen can show: an error from a network call, an
 * indefinite message, an indefinite message with an action, or a Bluetooth status message with its
 * own background color. Each variant defines equality, hash and text form by hand over its
 * constructor fields. SnackbarFactory switches over the variants to build the actual Snackbar.
 */
package app.parking

import com.raltatia.android.R
import com.raltatia.core.network.error.RetrofitError

sealed class CarKeySnackbarConfig {

    class ErrorConfig(val error: RetrofitError) : CarKeySnackbarConfig() {
        override fun equals(other: Any?) = if (this === other) {
            true
        } else if (other is ErrorConfig) {
            this.error == other.error
        } else {
            false
        }

        override fun hashCode() = error.hashCode()

        override fun toString() = "Error(error=$error)"
    }

    class IndefiniteConfig(val msgId: Int) : CarKeySnackbarConfig() {
        override fun equals(other: Any?) = if (this === other) {
            true
        } else if (other is IndefiniteConfig) {
            this.msgId == other.msgId
        } else {
            false
        }

        override fun hashCode() = msgId

        override fun toString() = "Indefinite(msgId=$msgId)"
    }

    /**
     * Equality and the hash include onAction, so configs with the same texts still differ whenever
     * their onAction values are not equal.
     */
    class ActionConfig(val msgId: Int, val actionTextId: Int, val onAction: () -> Unit) : CarKeySnackbarConfig() {
        override fun equals(other: Any?) = if (this === other) {
            true
        } else if (other is ActionConfig) {
            this.msgId == other.msgId &&
                this.actionTextId == other.actionTextId &&
                this.onAction == other.onAction
        } else {
            false
        }

        /**
         * Standard 31-multiplier combination: msgId 2 and actionTextId 3 give 31 * 2 + 3 = 65, and
         * the lambda's hash is then mixed in as 31 * 65 + onAction.hashCode().
         */
        override fun hashCode(): Int {
            var result = msgId
            result = 31 * result + actionTextId
            result = 31 * result + onAction.hashCode()
            return result
        }

        override fun toString() = "Action(msgId=$msgId, actionTextId=$actionTextId, onAction=$onAction)"
    }

    class BleConfig(val msgId: Int, val backgroundColorId: Int) : CarKeySnackbarConfig() {
        override fun equals(other: Any?) = if (this === other) {
            true
        } else if (other is BleConfig) {
            this.msgId == other.msgId &&
                this.backgroundColorId == other.backgroundColorId
        } else {
            false
        }

        /**
         * For example, msgId 2 and backgroundColorId 5 give 31 * 2 + 5 = 67.
         */
        override fun hashCode(): Int {
            var result = msgId
            result = 31 * result + backgroundColorId
            return result
        }

        override fun toString() = "BLE(msgId=$msgId, backgroundColorId=$backgroundColorId)"
    }

    /**
     * Shared instances for the two Bluetooth status messages: "connected" uses the brand
     * background, and "move closer" a black one.
     */
    companion object {
        val connectedConfig = BleConfig(R.string.ble_connected_msg, R.color.brand_purple_base)

        val moveCloserConfig = BleConfig(R.string.ble_move_closer_msg, R.color.system_black)
    }
}
