/*
 * Draws a full-width tappable row with a flag icon and an emphasized label; tapping it sends one
 * event asking the caller to open a web page.
 */
package checkout.rpm.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormalEmphasized
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.checkout.model.NavigationEvent
import app.theme.SemanticColors

/**
 * With the default onEvent the event is dropped, so tapping does nothing unless the caller
 * supplies a handler.
 */
@Composable
fun ReportListingComponent(onEvent: (NavigationEvent) -> Unit = {}) {
    // The event is rebuilt on each recomposition and pairs a fixed page address with a localized
    // title string.
    val report = NavigationEvent.OpenWebPage(
        "https://help.example/hc/en-us/requests/new?ticket_form_id=360005407794",
        stringResource(IconResources.reportListingTitle)
    )
    // Padding comes before clickable, so the 20dp top and 12dp bottom margins sit outside the tap
    // area.
    Row(
        modifier = Modifier
            .padding(start = 0.dp, top = 20.dp, bottom = 12.dp)
            .fillMaxWidth().clickable { onEvent(report) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content description is a fixed string, unlike the label text, which comes from
        // resources.
        Image(painter = painterResource(DrawableIds.flagIcon), contentDescription = "flag")
        Spacer(modifier = Modifier.width(6.dp))
        bodyNormalEmphasized(
            text = stringResource(IconResources.reportListingLabel),
            color = SemanticColors.action
        )
    }
}
