/*
 * Lays out a home address form as a column: street, an editable additional-address line, city,
 * then state and zip side by side, then country. Only the additional line takes input, and its
 * text and change callback come from the caller, so the caller holds that state. The other fields
 * show parts of the selected autocomplete address and stay blank when it is null.
 */
package homeaddress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import checkout.AutoCompleteSelectedAddress
import checkout.Dimens

@Composable
fun HomeAddressScreenDetails(address: AutoCompleteSelectedAddress?, value: String, onValueChange: (String) -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        HomeAddressStaticField(stringResource(Dimens.streetAddressLabel), address?.streetAddress)
        HomeAddressEditableField(stringResource(Dimens.additionalAddressLabel), value, { onValueChange(it) })
        HomeAddressStaticField(stringResource(Dimens.cityLabel), address?.city)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
            // Equal weights split the row evenly between state and zip, so neither field grows
            // with its content.
            Box(modifier = Modifier.weight(1f)) { HomeAddressStaticField(stringResource(Dimens.stateLabel), address?.state) }
            Box(modifier = Modifier.weight(1f)) { HomeAddressStaticField(stringResource(Dimens.zipCodeLabel), address?.zipCode) }
        }
        HomeAddressStaticField(stringResource(Dimens.countryLabel), address?.country)
    }
}
