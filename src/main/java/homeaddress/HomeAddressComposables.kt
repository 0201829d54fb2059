/*
 * Holds ready-made composable lambdas that can be dropped into slots: a back-arrow icon, a
 * "SUGGESTIONS" header for a lazy list, and three canvases that draw HomeAddressScreenInner for
 * fixed screen steps. The step canvases share no state; each one passes hard-coded positional
 * arguments and five empty callbacks, so nothing the user does on them changes what is shown. They
 * differ only in the step, the boolean flag, the query text and the prediction list.
 */
package homeaddress

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.raltatia.feature.checkout.HomeAddressViewModel
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.PlaceTypes
import app.autocomplete.labelEmphasized
import com.raltatia.android.R

object HomeAddressComposables {

        /** Back arrow icon. */
        @Suppress("ComposableNaming")
        val leadingIconSlot = @Composable {
            // The content description is read from a string resource, so screen readers announce a
            // localized label for the icon.
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = stringResource(R.string.generic_back),
            )
        }

        /** "SUGGESTIONS" header item for a lazy list. */
        @Suppress("ComposableNaming")
        val suggestionsSlot: @Composable LazyItemScope.() -> Unit = {
            labelEmphasized(
                text = "SUGGESTIONS",
                modifier = Modifier.padding(bottom = 15.dp),
            )
        }

        // ---- State-specific canvases --------------------------------------

        /** INITIAL step with no query and no predictions. */
        @Suppress("ComposableNaming")
        val initialStateSlot = @Composable {
            // Every argument here is empty: the flag is false, the query and the two later values
            // are null, the prediction list is empty and all five callbacks do nothing.
            HomeAddressScreenInner(
                HomeAddressViewModel.ScreenStep.INITIAL,
                false,
                null,
                emptyList(),
                null,
                null,
                {},
                {},
                {},
                {},
                {},
            )
        }

        /** SELECTION step with a partial query and two street-address predictions. */
        @Suppress("ComposableNaming")
        val selectionStateSlot = @Composable {
            // Both predictions are built with the STREET_ADDRESS type, and their full texts begin
            // with "12 Sample", which matches the "12 samp" query below when case is ignored.
            val addr1 = AutocompletePrediction
                .builder("???")
                .setPrimaryText("???")
                .setFullText("12 Sample St, Springfield, CA, USA")
                .setSecondaryText("???")
                .setTypes(listOf(PlaceTypes.STREET_ADDRESS))
                .build()
            val addr2 = AutocompletePrediction
                .builder("???")
                .setPrimaryText("???")
                .setFullText("12 Samplewood Ave, Riverton, CA, USA")
                .setSecondaryText("???")
                .setTypes(listOf(PlaceTypes.STREET_ADDRESS))
                .build()
            // Only the step, the query "12 samp" and the two-item prediction list differ from the
            // initial canvas; the nulls and no-op callbacks are the same.
            HomeAddressScreenInner(
                HomeAddressViewModel.ScreenStep.SELECTION,
                false,
                "12 samp",
                listOf(addr1, addr2),
                null,
                null,
                {},
                {},
                {},
                {},
                {},
            )
        }

        /** CONFIRMATION step with the confirmation flag set. */
        @Suppress("ComposableNaming")
        val confirmationStateSlot = @Composable {
            // Only the step and the flag, which is true here, differ from the initial canvas.
            HomeAddressScreenInner(
                HomeAddressViewModel.ScreenStep.CONFIRMATION,
                true,
                null,
                emptyList(),
                null,
                null,
                {},
                {},
                {},
                {},
                {},
            )
        }
}
