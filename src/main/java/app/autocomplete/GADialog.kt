/*
 * Shows a dialog whose icon, title, message and buttons all come from the template held by a
 * GADialogState, and sends user actions back to that state. GADialog wraps GADialogContent in a
 * platform Dialog and forwards outside dismissal to invokeDismiss, while GADialogContent can also
 * be embedded on its own. Each button first runs the optional onCancel callback and then the
 * matching state callback, so a host can react before the state does.
 */
package app.autocomplete

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Icon
import androidx.compose.material.TextButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.theme.SemanticColors
import ui.theme.Dimens
import java.util.Locale

@Composable
fun GADialog(dialogState: GADialogState) {
    Dialog(
        onDismissRequest = {
            dialogState.invokeDismiss()
        }
    ) {
        GADialogContent(dialogState = dialogState)
    }
}

/**
 * onCancel defaults to a no-op and GADialog never passes it, so it only matters when this content
 * is hosted elsewhere.
 */
@Composable
fun GADialogContent(
    dialogState: GADialogState,
    onCancel: (() -> Unit) = {}
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(size = 8.dp),
        color = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface,
        border = null
    ) {
        Column(
            Modifier
                .padding(top = 24.dp)
                .fillMaxWidth()
        ) {
            Column(
                Modifier
                    .padding(horizontal = Dimens.screenPadding)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (dialogState.hasIcon) {
                    // Unspecified tint keeps the drawable's own colours instead of recolouring it
                    // with the content colour.
                    Icon(
                        painter = painterResource(id = dialogState.dialogTemplate.icon),
                        contentDescription = "",
                        modifier = Modifier.size(93.dp, 80.dp),
                        tint = Color.Unspecified
                    )
                }

                // Text is centred only when an icon is shown; otherwise null is passed and the
                // header and body helpers handle alignment themselves.
                val textAlignment = if (dialogState.hasIcon) TextAlign.Center else null

                // A resource id of 0 means there is no title resource. When one is set, it takes
                // priority over stringTitle, and titleParams are spread into it as format
                // arguments.
                if (dialogState.dialogTemplate.title != 0) {
                    systemHeader(
                        stringResource(id = dialogState.dialogTemplate.title, *dialogState.titleParams),
                        Modifier.padding(top = 16.dp), textAlignment
                    )
                } else if (dialogState.dialogTemplate.stringTitle != null) {
                    systemHeader(dialogState.dialogTemplate.stringTitle, Modifier.padding(top = 16.dp), textAlignment)
                }

                // Unlike the title, the literal stringMessage wins over the message resource,
                // which is formatted with messageParams.
                if (dialogState.dialogTemplate.stringMessage != null) {
                    bodyLarge(dialogState.dialogTemplate.stringMessage, Modifier.padding(top = 16.dp), textAlign = textAlignment)
                } else if (dialogState.dialogTemplate.message != 0) {
                    bodyLarge(
                        stringResource(id = dialogState.dialogTemplate.message, *dialogState.messageParams),
                        Modifier.padding(top = 16.dp),
                        textAlign = textAlignment
                    )
                }
            }

            Spacer(modifier = Modifier.height(18.dp))

            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The cancel button appears only when a cancel text resource is set. The confirm
                // button is always present and sits rightmost because the row is end-aligned.
                dialogState.dialogTemplate.cancelButtonText?.let {
                    TextButton(onClick = {
                        onCancel()
                        dialogState.invokeCancel()
                    }) {
                        // Locale.ROOT keeps upper-casing independent of the device locale, for
                        // example avoiding the Turkish dotted capital I.
                        Text(
                            text = stringResource(id = it).uppercase(Locale.ROOT),
                            color = SemanticColors.colorA,
                        )
                    }
                }

                TextButton(onClick = {
                    onCancel()
                    dialogState.invokeConfirm()
                }) {
                    // A literal confirm label overrides the confirmButtonText resource.
                    Text(
                        text = (dialogState.dialogTemplate.stringConfirmButton
                            ?: stringResource(dialogState.dialogTemplate.confirmButtonText)).uppercase(Locale.ROOT),
                        color = SemanticColors.colorA
                    )
                }
            }
        }
    }
}
