/*
 * Draws the screen shown when a search finds no cars. A white, full-width column holds a centered
 * illustration, title and message, followed by a divider and two full-width buttons.
 * SearchListNoCarsView owns the layout and both click callbacks, which default to no-ops.
 * NoCarsAvailableItem supplies only static content from string and drawable resources.
 */
package app.search.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.primaryButtonRes
import app.autocomplete.textButtonRes
import app.autocomplete.titleNormal
import app.theme.BrandColors
import ui.theme.Dimens
import com.raltatia.android.R

@Composable
fun SearchListNoCarsView(
  onPrimaryClick: () -> Unit = {},
  onTextClick: () -> Unit = {}
) {
  Column(
    modifier = Modifier.fillMaxWidth().background(Color.White),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // This spacer and the one below share the leftover height equally, so the item stays centered
    // between the top edge and the divider.
    Spacer(modifier = Modifier.weight(1F))
    NoCarsAvailableItem()
    Spacer(modifier = Modifier.weight(1F))
    Divider(
      color = BrandColors.colorV,
      thickness = 1.dp
    )
    // Its top and bottom padding mirror the text button's. That gives 16dp above this button, 8dp
    // + 8dp = 16dp between the two buttons, and 16dp below the text button.
    primaryButtonRes(
      textRes = R.string.no_cars_primary_action,
      modifier =
      Modifier
        .fillMaxWidth()
        .padding(top = 16.dp, bottom = 8.dp)
        .padding(horizontal = Dimens.screenPadding),
      onClick = onPrimaryClick
    )
    // The unnamed true argument is passed positionally after modifier, so its position must match
    // textButtonRes's parameter order.
    textButtonRes(
      textRes = R.string.no_cars_text_action,
      modifier =
      Modifier
        .fillMaxWidth()
        .padding(top = 8.dp, bottom = 16.dp)
        .padding(horizontal = Dimens.screenPadding),
      true,
      onClick = onTextClick
    )
  }
}

@Composable
fun NoCarsAvailableItem() {
  Column(
    modifier = Modifier.wrapContentSize().background(Color.White),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Image(
      painter = painterResource(R.drawable.no_cars_image),
      contentDescription = "error image",
      modifier = Modifier.padding(top = 30.dp, bottom = 20.dp)
    )
    titleNormal(
      stringResource(R.string.no_cars_title),
      Modifier.padding(bottom = 12.dp)
    )
    // Unlike the title, the message gets 20dp side insets and centered text, so long messages wrap
    // symmetrically.
    bodyNormal(
      stringResource(R.string.no_cars_message),
      Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
      TextAlign.Center
    )
  }
}
