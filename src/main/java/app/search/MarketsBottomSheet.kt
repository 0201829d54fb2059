package app.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.api_getaround.model.Market

class MarketsBottomSheet(
    private val marketList: State<List<Market>>,
    private val selected: (Market) -> Unit = NoOpMarketSelected,
    private val onCloseClicked: () -> Unit = NoOpClose
) : BottomSheetContent {
    @Composable
    override fun RenderContent() {
        MarketsBottomSheetContent(
            marketsState = marketList.value,
            onSelected = selected
        )
    }

    /**
     * Named no-op defaults let the sheet be built without passing callbacks.
     */
    private object NoOpMarketSelected : (Market) -> Unit {
        override fun invoke(market: Market) {
        }
    }

    private object NoOpClose : () -> Unit {
        override fun invoke() {
        }
    }
}
