/*
 * Renders a scrollable bottom sheet: a title, a description and a centered image, followed by one
 * clickable row per market. MarketsBottomSheet adapts this content to BottomSheetContent and feeds
 * it the current list from a Compose State. Taps on a row pass that row's Market to the selected
 * callback.
 */
package app.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.api_getaround.model.Market
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.bodyNormalEmphasized
import app.autocomplete.titleNormal
import com.raltatia.android.R

/**
 * The callbacks default to no-op objects, so a caller may pass only the market list.
 */
class MarketsBottomSheet(
    private val marketList: State<List<Market>>,
    private val selected: (Market) -> Unit = NoOpMarketSelected,
    private val onCloseClicked: () -> Unit = NoOpClose
) : BottomSheetContent {
    @Composable
    override fun RenderContent() {
        // Reading marketList.value inside a composable subscribes to the State, so assigning a new
        // list recomposes the sheet.
        MarketsBottomSheetContent(
            markets2 = marketList.value,
            onMarketClick = selected
        )
    }

    private object NoOpMarketSelected : (Market) -> Unit {
        override fun invoke(market: Market) {
        }
    }

    private object NoOpClose : () -> Unit {
        override fun invoke() {
        }
    }
}

@Composable
fun MarketItemRow(
    market: Market,
    onClick: (Market) -> Unit = {}
) {
    // The whole full-width row is the tap target, and a tap hands back this row's own market.
    Row(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth()
            .clickable { onClick(market) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.market_item_icon),
            contentDescription = ""
        )
        Spacer(modifier = Modifier.width(14.dp))
        // A market with a null name shows the placeholder string instead of an empty label.
        bodyNormalEmphasized(market.name ?: stringResource(R.string.market_name_placeholder))
    }
}

@Composable
fun MarketsBottomSheetContent(
    markets2: List<Market>?,
    onMarketClick: (Market) -> Unit = {}
) {
    // The scroll modifier covers the entire column, header included. A long market list therefore
    // scrolls together with the title and image, rather than in a separate area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        titleNormal(text = stringResource(R.string.markets_title))

        Spacer(modifier = Modifier.height(12.dp))

        bodyNormal(text = stringResource(R.string.markets_description))

        Spacer(modifier = Modifier.height(32.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.markets_image),
                contentDescription = "market image"
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // A null list renders only the header with no rows. Otherwise rows appear in list order.
        markets2?.forEach { market ->
            MarketItemRow(
                market = market,
                onClick = onMarketClick
            )
        }
    }
}
