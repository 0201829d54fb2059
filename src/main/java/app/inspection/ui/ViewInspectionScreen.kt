/*
 * Renders a read-only inspection view: a top bar titled from the view model's inspection context
 * with a back button, and below it a tab row over the view model's tab list. ViewInspectionScreen
 * collects both flows into Compose state and hands the tab state down. ViewInspectionScreenContent
 * owns the selected index and the per-tab pager states. ViewInspectionTabContent draws one tab as
 * a placeholder, or as a photo carousel plus a comment list for two tab kinds. Switching tabs is
 * purely local UI state, and nothing is sent back to the view model.
 */
package app.inspection.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.autocomplete.CommentList
import app.autocomplete.PhotoCarousel
import app.autocomplete.RoundedBackgroundText
import app.autocomplete.bodyNormalEmphasized
import app.theme.selectedTabColor
import app.theme.tabIndicatorColor
import app.theme.unselectedTabColor
import com.raltatia.feature.inspection.InspectionTypeTitles
import com.raltatia.feature.inspection.ui.ViewInspectionViewModel
import com.raltatia.feature.inspection.ui.model.InspectionTabModel
import com.google.accompanist.pager.PagerState

@Composable
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
fun ViewInspectionScreen(
    model: ViewInspectionViewModel = viewModel(),
    onBackClick: () -> Unit,
) {
    // Kept as a State object rather than delegated with by, so the list is read inside
    // ViewInspectionScreenContent and changes to it recompose that function.
    val tabs = model.tabs.collectAsState()
    val inspectionContext by model.inspectionContext.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(id = inspectionContext!!.titleId))
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBackClick,
                        content = { BackIcon() },
                    )
                },
                backgroundColor = Color.White,
            )
        },
    ) {
        ViewInspectionScreenContent(
            tabs = tabs,
        )
    }
}

@Composable
fun ViewInspectionScreenContent(
    tabs: State<List<InspectionTabModel>>,
) {
    // Starts at the first tab and is used directly as an index into both the indicator positions
    // and tabs.value, so the tab list must hold at least selectedTab + 1 entries whenever this
    // composes.
    var selectedTab by remember { mutableStateOf(0) }

    // Keeps one photo pager state per tab index so each tab remembers its position
    val pagerStates = remember { mutableMapOf<Int, PagerState>() }

    Box(modifier = Modifier.fillMaxWidth()) {
        Column {
            TabRow(
                selectedTabIndex = selectedTab,
                modifier = Modifier.height(42.dp),
                backgroundColor = Color.White,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                        color = tabIndicatorColor,
                    )
                },
            ) {
                // Tabs appear in list order, and clicking one stores its list index as
                // selectedTab.
                tabs.value.forEachIndexed { index, tab ->
                    Tab(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        selectedContentColor = selectedTabColor,
                        unselectedContentColor = unselectedTabColor,
                    ) {
                        bodyNormalEmphasized(text = stringResource(id = tab.titleId))
                    }
                }
            }

            // Only the selected tab's content is composed. For example, with selectedTab = 2,
            // getOrPut creates a PagerState under key 2 on the first visit and returns that same
            // instance later, so going to tab 0 and back restores tab 2's carousel page. The map
            // is a plain remembered map, so inserting into it does not by itself trigger
            // recomposition.
            ViewInspectionTabContent(
                tab = tabs.value[selectedTab],
                pagerState = pagerStates.getOrPut(selectedTab) { PagerState() },
            )
        }
    }
}

@Composable
fun ViewInspectionTabContent(
    tab: InspectionTabModel,
    pagerState: PagerState,
) {
    // Empty tabs show only the shared placeholder title, with neither carousel nor comments drawn.
    if (tab.isEmpty) {
        RoundedBackgroundText(
            text = InspectionTypeTitles.emptyTabTitle,
            modifier = Modifier.padding(vertical = 24.dp, horizontal = 20.dp),
        )
    } else {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Photos are converted to URL items by the companion helper before they reach the
            // carousel.
            PhotoCarousel(
                items = InspectionTabModel.toPhotoUrls(tab.photos),
                pagerState = pagerState,
                modifier = Modifier.padding(top = 16.dp),
            )
            // Comments are shown only for Issues and Safety tabs. Any other tab kind shows photos
            // alone, even if it carries comments.
            if (tab is InspectionTabModel.Issues ||
                tab is InspectionTabModel.Safety
            ) {
                val comments = InspectionTabModel.toCommentModels(tab.comments)
                // Skipping an empty list also skips its padding, so no blank gap appears below the
                // carousel.
                if (comments.isNotEmpty()) {
                    CommentList(
                        comments = comments,
                        modifier = Modifier.padding(vertical = 16.dp, horizontal = 20.dp),
                    )
                }
            }
        }
    }
}
