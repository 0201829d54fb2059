/*
 * Builds tappable card buttons for picking a ride type. RideshareLargeButton draws a Material
 * Surface with an icon beside a header and caption column. The two wrappers supply strings, icon
 * and colors, and pass modifier and onClick straight through. Each wrapper branches on isActive:
 * the active branch swaps in highlight colors and a 2 dp border, and the inactive branch keeps the
 * base defaults. Nothing is remembered here, so the caller must own which button is selected.
 */
package rideshare.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.autocomplete.labelRegular
import app.autocomplete.titleSmall
import app.theme.BrandColors
import app.theme.SemanticColors
import com.raltatia.feature.search.InspectionUploader
import com.raltatia.feature.search.RideshareIcons

/**
 * OptIn is needed because the Surface overload that takes onClick is marked experimental in
 * Compose material.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun RideshareLargeButton(
  header: String,
  caption: String,
  @DrawableRes iconRes: Int,
  headerColor: Color = Color.Unspecified,
  captionColor: Color = BrandColors.captionText,
  containerColor: Color = BrandColors.buttonBackground,
  borderColor: Color = BrandColors.buttonBorder,
  borderWidth: Dp = 1.dp,
  modifier: Modifier = Modifier,
  onClick: () -> Unit = {},
) {
  Surface(
    onClick = onClick,
    modifier = modifier.heightIn(min = 114.dp),
    shape = RoundedCornerShape(8.dp),
    color = containerColor,
    border = BorderStroke(borderWidth, borderColor),
    elevation = 4.dp
  ) {
    Row(
      modifier = Modifier.padding(20.dp).fillMaxWidth(),
      verticalAlignment = Alignment.Top
    ) {
      // The icon is fixed at 24 by 24 dp and pushed down 4 dp, with an 8 dp gap before the text
      // column.
      Image(
        painter = painterResource(iconRes),
        contentDescription = "car icon",
        modifier = Modifier
          .align(Alignment.Top)
          .padding(end = 8.dp, top = 4.dp)
          .width(24.dp)
          .height(24.dp),
        alignment = Alignment.Center,
      )
      // This is the only weighted child in the row, so it takes all the width left after the icon;
      // the value 2 has no effect on its own.
      Column(
        modifier = Modifier.weight(2f).align(Alignment.Top),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
      ) {
        // With the default Color.Unspecified, the text falls back to the color from the titleSmall
        // style.
        titleSmall(text = header, color = headerColor)
        labelRegular(text = caption, color = captionColor)
      }
    }
  }
}

@Composable
internal fun RideshareLargeButtonPersonal(
  isActive: Boolean,
  modifier: Modifier = Modifier,
  onClick: () -> Unit = {},
) {
  // Active state puts highlight text on both lines over the semantic active background, with a 2
  // dp active border.
  if (isActive) {
    RideshareLargeButton(
      header = stringResource(InspectionUploader.personalButtonHeader),
      caption = stringResource(InspectionUploader.personalButtonCaption),
      iconRes = RideshareIcons.PERSONAL,
      headerColor = BrandColors.highlightText,
      captionColor = BrandColors.highlightText,
      containerColor = SemanticColors.activeBackground,
      borderColor = SemanticColors.activeBorder,
      borderWidth = 2.dp,
      modifier = modifier,
      onClick = onClick,
    )
  } else {
    RideshareLargeButton(
      header = stringResource(InspectionUploader.personalButtonHeader),
      caption = stringResource(InspectionUploader.personalButtonCaption),
      iconRes = RideshareIcons.PERSONAL,
      headerColor = Color.Unspecified,
      captionColor = Color.Unspecified,
      modifier = modifier,
      onClick = onClick,
    )
  }
}

@Composable
internal fun RideshareLargeButtonUber(
  isActive: Boolean,
  modifier: Modifier = Modifier,
  onClick: () -> Unit = {},
) {
  if (isActive) {
    // The header stays at its default Unspecified color. The caption and the 2 dp border use the
    // accent color, over a fixed literal container color instead of a theme token.
    RideshareLargeButton(
      header = stringResource(InspectionUploader.rideshareButtonHeader),
      caption = stringResource(InspectionUploader.rideshareButtonCaption),
      iconRes = RideshareIcons.UBER,
      captionColor = BrandColors.accent,
      containerColor = Color(0xFFF1F1F1),
      borderColor = BrandColors.accent,
      borderWidth = 2.dp,
      modifier = modifier,
      onClick = onClick,
    )
  } else {
    // Every style argument is left at its default: captionText caption, buttonBackground
    // container, buttonBorder border and a 1 dp width.
    RideshareLargeButton(
      header = stringResource(InspectionUploader.rideshareButtonHeader),
      caption = stringResource(InspectionUploader.rideshareButtonCaption),
      iconRes = RideshareIcons.UBER,
      modifier = modifier,
      onClick = onClick,
    )
  }
}
