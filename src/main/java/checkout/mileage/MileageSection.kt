/*
 * Shows the mileage block of a checkout screen, choosing a layout from the trip use.
 * MileageSection sends carshare trips to a layout with the miles text and an optional detail
 * caption. It sends rideshare trips to a fixed title with an info icon that fires onClick, and any
 * other trip use shows nothing. Both layouts use the same 20dp top padding and content-padding
 * bottom.
 */
package checkout.mileage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyLargeEmphasized
import app.autocomplete.bodyNormalEmphasized
import app.autocomplete.detailCaption
import app.autocomplete.sectionHeader
import app.carcard.IconResources
import app.theme.Icons.iconInfo
import availability.TripUse
import ui.theme.Dimens

@Composable
fun MileageSection(
    tripUse: TripUse,
    miles: String,
    detail: String?,
    onClick: () -> Unit = {},
) {
    when (tripUse) {
        TripUse.CARSHARE -> {
            MileageSectionCarshare(
                miles = miles,
                detail = detail,
            )
        }
        // onClick reaches only this branch; the carshare layout takes no callback.
        TripUse.RIDESHARE -> {
            MileageSectionRideshare(
                onClick = onClick,
            )
        }
        else -> {}
    }
}

@Composable
fun MileageSectionCarshare(
    miles: String,
    detail: String?,
) {
    Column(
        Modifier.padding(
            top = 20.dp,
            bottom = Dimens.instance.contentPadding,
        )
    ) {
        sectionHeader(stringResource(IconResources.mileage_title))
        Spacer(Modifier.height(16.dp))
        bodyLargeEmphasized(miles)
        Spacer(Modifier.height(4.dp))
        // With a null detail the caption is skipped, but the 4dp spacer above it is still emitted.
        detail?.let {
            detailCaption(stringResource(IconResources.mileage_detail, detail))
        }
    }
}

@Composable
fun MileageSectionRideshare(
    onClick: () -> Unit = {},
) {
    Column(
        Modifier.padding(
            top = 20.dp,
            bottom = Dimens.instance.contentPadding,
        )
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            bodyNormalEmphasized(stringResource(IconResources.rideshare_mileage_title))
            // clickable comes before padding, so the 2dp top offset is inside the tappable area.
            iconInfo(modifier = Modifier.clickable(
                onClick = onClick
            ).padding(top = 2.dp))
        }
        // The caption sits below the row, outside its 6dp spacing.
        detailCaption(stringResource(IconResources.rideshare_mileage_caption))
    }
}
