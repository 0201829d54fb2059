/*
 * Renders the shared primary button from a ButtonState. It draws nothing when the state is null or
 * hidden, and takes its label from the state's string resource.
 */
package checkout.ui

import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.autocomplete.primaryButton

@Composable
fun PrimaryButton(
  state: ButtonState?,
  onClick: () -> Unit,
  text: String? = null,
) {
  if (null == state || state.isVisible == false) return

  // The button is centred at its own width. With unbounded set to false, it cannot grow past the
  // incoming max width.
  var modifier = Modifier.wrapContentWidth(Alignment.CenterHorizontally, false)
  // The optional text is used only as a test tag, never as the visible label.
  if (text != null) {
    modifier = modifier.testTag(text)
  }

  primaryButton(
    text = stringResource(state.stringResId),
    modifier = modifier,
    enabled = state.isEnabled,
    onClick = onClick
  )
}
