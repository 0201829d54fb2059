/*
 * Draws one centered row holding the Icons.helpCircle image, a 6 dp gap, then emphasized text read
 * from InspectionUploader.rideshareBannerText. It takes no parameters and keeps no state.
 */
package rideshare.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormalEmphasized
import app.theme.Icons
import app.theme.Icon as PlatformImage
import com.raltatia.feature.search.InspectionUploader

@Composable
internal fun RideshareBanner() {
  // Full width with 7 dp vertical padding. Arrangement.Center keeps the icon and text grouped in
  // the middle instead of spreading them across the row.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(vertical = 7.dp),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    PlatformImage(
      resId = Icons.helpCircle
    )
    Spacer(modifier = Modifier.width(6.dp))

    bodyNormalEmphasized(text = InspectionUploader.rideshareBannerText)
  }
}
