/*
 * Holds two mutable composable lambdas: one shows a Street Address text label, the other an
 * AddressAutoCompleteTextField with fixed sample text and a change handler that does nothing.
 */
package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAddressAutoCompleteTextField {
    var `setStreetAddressLambda`: @Composable () -> Unit = {
        Text(
            "Street Address",
        )
    }

    var `setAddressLineLambda`: @Composable () -> Unit = {
        AddressAutoCompleteTextField(
            value = "55 Gree",
            onValueChange = {},
        )
    }
}
