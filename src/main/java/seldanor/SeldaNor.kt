/*
 * Builds a confirmation screen that shows a title and a message with the user's email, plus a
 * bottom bar with a resend button and a close button. SeldaNorScreen reads the view model's email
 * and wires its resendEmail to the resend button, while goBack serves both the close button and
 * the model's BACK navigation event. SeldaNorScaffold places the bottom bar and passes the
 * scaffold's padding to the centred content. Each uiState the model emits is handed to the shared
 * dialog view model before showDialog is called.
 */
package seldanor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.autocomplete.primaryButtonRes as AutoCompleteThemePrimaryButton
import app.autocomplete.textButton as AutoCompleteYellowTextButton
import app.autocomplete.BodyLarge
import app.autocomplete.GADialogViewModel
import app.autocomplete.TitleNormal
import app.carcard.IconResources
import com.raltatia.composable.ui.screens.merge.SeldaNorViewModel
import text.collectOnLaunch
import ui.theme.Dimens

@Composable
fun SeldaNorBottomBar(
    onResendClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(horizontal = Dimens.screenPadding, vertical = Dimens.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The full-width primary button fires the resend callback, and the text button below it
        // sits 12dp lower and fires the close callback.
        AutoCompleteThemePrimaryButton(
            textRes = IconResources.emailSentResendButton,
            onClick = onResendClick,
            modifier = Modifier.fillMaxWidth()
        )
        AutoCompleteYellowTextButton(
            stringResource(IconResources.emailSentCloseButton),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            onClick = onCloseClick
        )
    }
}

@Composable
fun SeldaNorContent(
    email: String,
    modifier: Modifier = Modifier,
) {
    // fillMaxHeight together with Arrangement.Center centres the title and message vertically
    // within the space the scaffold leaves.
    Column(
        modifier = modifier
            .padding(horizontal = Dimens.screenPadding)
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The message below formats the email into a string resource, so it changes whenever the
        // email does.
        TitleNormal(
            textId = IconResources.emailSentTitle,
            modifier = Modifier.padding(bottom = 12.dp)
                .padding(horizontal = 20.dp)
        )

        // Body
        BodyLarge(
            text = stringResource(IconResources.emailSentMessage, email),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun SeldaNorScreen(
    model: SeldaNorViewModel = viewModel(),
    gaDialogViewModel: GADialogViewModel,
    goBack: () -> Unit,
    showDialog: () -> Unit,
) {
    // The state is stored before showDialog runs, so the dialog reads the newest emitted state.
    model.uiState.collectOnLaunch { uiState ->
        gaDialogViewModel.setState(uiState)
        showDialog()
    }
    model.navigation.collectOnLaunch { navigationEvent ->
        when (navigationEvent) {
            // BACK is the only event handled here, and it reuses the same goBack that the close
            // button calls.
            SeldaNorViewModel.NavigationEvent.BACK -> goBack()
        }
    }

    SeldaNorScaffold(
        email = model.mergeResponse?.email ?: "",
        onResendClick = model::resendEmail,
        goBack = goBack
    )
}

@Composable
fun SeldaNorScaffold(email: String, onResendClick: () -> Unit, goBack: () -> Unit) {
    // The paddingValues reserve room for the bottom bar, so the centred content is not drawn
    // underneath it.
    Scaffold(
        bottomBar = {
            SeldaNorBottomBar(
                onResendClick = onResendClick,
                onCloseClick = goBack
            )
        }
    ) { paddingValues ->
        SeldaNorContent(email, Modifier.padding(paddingValues))
    }
}
