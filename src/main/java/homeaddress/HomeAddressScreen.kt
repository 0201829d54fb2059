/*
 * Shows the checkout home address flow as a screen driven by HomeAddressViewModel.
 * HomeAddressScreen collects the view model's flows into Compose state and keeps the typed query
 * locally. It then hands everything to HomeAddressScreenInner, which holds no state of its own and
 * reports each user action through a callback. The inner composable picks the search layout or the
 * confirmation layout. Over either layout it draws a spinner while loading and an alert for any
 * pending error dialog state.
 */
package homeaddress

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.GADialogState
import app.autocomplete.primaryButton
import checkout.AutoCompleteSelectedAddress
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.raltatia.feature.checkout.HomeAddressViewModel

/**
 * The checkout's home address screen: search an address (INITIAL / SELECTION shows the
 * predictions), pick one, then confirm its fields and the apt/suite line and save
 * (CONFIRMATION). Back goes one step back; the view model decides when the screen closes.
 */
@Composable
fun HomeAddressScreen(viewModel: HomeAddressViewModel) {
    // screenState is collected without an initial value, so it must already hold a step. The flows
    // below show an empty list, no address, no dialog and not loading until they emit.
    val step by viewModel.screenState.collectAsState()
    val predictions by viewModel.predictions.collectAsState(emptyList())
    val address by viewModel.selectedAddress.collectAsState(null)
    val dialog by viewModel.errorDialog.collectAsState(null)
    val loading by viewModel.loading.collectAsState(false)
    // The query lives only in this composable and survives recompositions, not the view model. It
    // is null until the user types, and the field shows it as empty text.
    var query by remember { mutableStateOf<String?>(null) }
    // The query callback stores the text locally before starting the search, so the field shows
    // each keystroke at once. confirmation is true only for the CONFIRMATION step.
    HomeAddressScreenInner(
        step,
        step == HomeAddressViewModel.ScreenStep.CONFIRMATION,
        query,
        predictions,
        address,
        dialog,
        { viewModel.onBackClick() },
        { query = it; viewModel.search(it) },
        { viewModel.select(it) },
        { viewModel.setAptSuite(it) },
        { viewModel.save() },
        loading,
    )
}

/**
 * Every value arrives as a parameter, so the same arguments always draw the same screen. step only
 * sets the title; the confirmation flag alone chooses the layout.
 */
@Composable
fun HomeAddressScreenInner(
    step: HomeAddressViewModel.ScreenStep,
    confirmation: Boolean,
    query: String?,
    predictions: List<AutocompletePrediction>,
    address: AutoCompleteSelectedAddress?,
    dialog: GADialogState?,
    onBackClick: () -> Unit,
    onQueryChange: (String) -> Unit,
    onPredictionClick: (AutocompletePrediction) -> Unit,
    onAptSuiteChange: (String) -> Unit,
    onSaveClick: () -> Unit,
    loading: Boolean = false,
) {
    // The title comes from the current step's titleId. The navigation icon reports back presses to
    // onBackClick instead of leaving the screen itself.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(step.titleId)) },
                navigationIcon = { IconButton(onClick = onBackClick, content = HomeAddressComposables.leadingIconSlot) },
                backgroundColor = Color.White,
            )
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            if (confirmation) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // The apt/suite line shows the selected address's value and is empty when
                    // there is no address or no apt/suite.
                    HomeAddressScreenDetails(address, address?.aptSuite.orEmpty(), onAptSuiteChange)
                    // The save button is disabled while loading is true, so taps during a running
                    // operation do nothing.
                    primaryButton(
                        text = "Save",
                        modifier = Modifier.fillMaxWidth().padding(top = 24.dp).testTag("save"),
                        enabled = !loading,
                        onClick = onSaveClick,
                    )
                }
            } else {
                Column(modifier = Modifier.padding(16.dp)) {
                    // The field is controlled: it shows only what onQueryChange has fed back
                    // through query.
                    OutlinedTextField(
                        value = query.orEmpty(),
                        onValueChange = onQueryChange,
                        label = { Text(stringResource(checkout.Dimens.streetAddressLabel)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().testTag("address query"),
                    )
                    // With no predictions, for example before any search or after one with no
                    // matches, no list or header is drawn.
                    if (predictions.isNotEmpty()) {
                        LazyColumn(modifier = Modifier.padding(top = 16.dp)) {
                            // The suggestions header is the first item, above the prediction rows.
                            item(content = HomeAddressComposables.suggestionsSlot)
                            // getFullText(null) asks for the text without any match styling.
                            // toString then keeps plain text, and a tap passes the prediction
                            // itself to onPredictionClick.
                            items(predictions) { prediction ->
                                Text(
                                    text = prediction.getFullText(null).toString(),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onPredictionClick(prediction) }
                                        .padding(vertical = 12.dp),
                                )
                            }
                        }
                    }
                }
            }
            // The spinner is drawn last in the Box, so it sits centred on top of whichever layout
            // is showing.
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
    // The dialog is placed outside the Scaffold, so it appears above the whole screen in either
    // step.
    if (dialog != null) {
        val template = dialog.dialogTemplate
        // Each slot prefers the literal string, then the resource id when it is not 0. When both
        // are missing the slot is null and the dialog draws no title or text. For example,
        // stringTitle null and title 0 give a dialog without a title. Dismissing the dialog calls
        // invokeDismiss, and the button calls invokeConfirm.
        AlertDialog(
            onDismissRequest = { dialog.invokeDismiss() },
            title = (template.stringTitle ?: template.title.takeIf { it != 0 }?.let { stringResource(it) })?.let { { Text(it) } },
            text = (template.stringMessage ?: template.message.takeIf { it != 0 }?.let { stringResource(it) })?.let { { Text(it) } },
            confirmButton = { TextButton(onClick = { dialog.invokeConfirm() }) { Text(stringResource(template.confirmButtonText)) } },
        )
    }
}
