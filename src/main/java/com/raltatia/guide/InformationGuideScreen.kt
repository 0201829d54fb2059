/*
 * Shows a swipeable guide whose pages, bottom-button label, skip visibility and requested page
 * come from a view model as Compose state. The screen collects these flows and hands them to the
 * pager content. The content reports the current page back through onPageChange and scrolls
 * whenever the model asks for a page, so the model and pager follow each other in both directions.
 * Each page picks a header by section kind, then shows a title, an optional description, links and
 * banners.
 */
package com.raltatia.guide

import androidx.compose.foundation.Image
import com.raltatia.android.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import app.autocomplete.EmbeddedBanner
import app.autocomplete.GAButton
import app.autocomplete.LinkText
import app.autocomplete.spacer
import app.theme.BrandColors
import app.theme.Icon
import components.bodyText
import components.titleText
import components.valueText
import ui.theme.Dimens
import text.boldAnnotatedStringResource

@Composable
fun InformationGuideScreen(
    model: InformationGuideScreenViewModel = viewModel(),
) {
    // Each collectAsState recomposes on emission; the State holders themselves are passed down, so
    // the .value reads happen in the content composable.
    val pageItems = model.pages.collectAsState()
    val buttonTextRes = model.buttonType.collectAsState()
    val skipVisible = model.skipVisible.collectAsState()
    val pageToMove = model.pageIndex.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    if (skipVisible.value) {
                        // Composed only while skipVisible is true; otherwise the actions slot
                        // stays empty.
                        TextButton(onClick = model::onSkipClick) {
                            Text(
                                text = stringResource(R.string.guide_skip_button),
                            )
                        }
                    }
                },
                backgroundColor = Color.Transparent,
            )
        },
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            InformationGuideScreenContent(
                items = pageItems,
                buttonType = buttonTextRes,
                movePage = pageToMove,
                onPageChange = model::onPageChange,
                onButtonClick = model::onButtonClick,
            )
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun InformationGuideScreenContent(
    items: State<List<GuideSection>>,
    buttonType: State<ButtonLabel>,
    movePage: State<Int?>,
    onPageChange: (Int) -> Unit,
    onButtonClick: () -> Unit,
) {
    // An empty list composes nothing, not even the button. Because pagerState is remembered inside
    // this branch, a list that empties and refills starts again at page 0.
    if (items.value.isNotEmpty()) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            val pagerState = rememberPagerState()

            // Reports every page the user lands on
            LaunchedEffect(pagerState) {
                // snapshotFlow emits the starting page once and then each distinct change, so
                // onPageChange also fires on first composition. Keying on pagerState keeps one
                // collector alive for the pager's lifetime.
                snapshotFlow { pagerState.currentPage }.collect { page ->
                    onPageChange(page)
                }
            }

            // Scrolls to the page requested from outside
            LaunchedEffect(movePage.value) {
                // Keyed on the requested index, so null does nothing and only a changed value
                // restarts the effect. For example, if the model asks for page 2, the user swipes
                // back to 0, and the model asks for 2 again, no scroll happens.
                movePage.value?.let { page ->
                    pagerState.animateScrollToPage(page)
                }
            }

            // weight(1f) gives the pager all the height left after the indicator and the button
            // area.
            HorizontalPager(
                count = items.value.size,
                modifier = Modifier.weight(1f),
                state = pagerState,
            ) { page ->
                InformationGuidePage(items.value[page])
            }

            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = Dimens.contentPadding),
                activeColor = BrandColors.primary,
                inactiveColor = BrandColors.disabled,
            )

            Box {
                Divider(color = BrandColors.divider)
                // The label resolves the current ButtonLabel's string id, so a new label from the
                // model changes the text in place.
                GAButton(
                    text = stringResource(buttonType.value.stringId),
                    modifier = Modifier.padding(
                        horizontal = Dimens.screenPadding,
                        vertical = Dimens.contentPadding,
                    ),
                    onClick = onButtonClick,
                )
            }
        }
    }
}

@Composable
fun InformationGuidePage(item: GuideSection) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.screenPadding),
    ) {
        // Illustration sections get an image framed by 60dp and 42dp gaps. Both icon kinds share
        // the InformationIcon header. Any other kind has no header and starts at the title.
        when (item) {
            is GuideSection.Illustration -> {
                spacer(height = 60.dp)
                Image(
                    painter = painterResource(item.illustrationId),
                    contentDescription = "illustration",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                spacer(height = 42.dp)
            }
            is GuideSection.Icon -> {
                InformationIcon(iconId = item.iconId)
            }
            is GuideSection.IconWithLinkText -> {
                InformationIcon(iconId = item.iconId)
            }
            else -> {}
        }

        titleText(titleId = item.titleId)

        spacer(height = Dimens.contentPadding)

        // A descriptionId of 0 means no description, since 0 is never a valid Android resource id.
        if (item.descriptionId != 0) {
            // Bold keywords apply only to Icon sections; every other kind with a description uses
            // plain bodyText.
            if (item is GuideSection.Icon && item.boldKeywordIds.isNotEmpty()) {
                valueText(
                    text = boldAnnotatedStringResource(item.descriptionId, item.boldKeywordIds),
                )
            } else {
                bodyText(
                    value = item.descriptionId,
                )
            }
        }

        // Links appear only for IconWithLinkText sections and only when the list is non-empty.
        if (item is GuideSection.IconWithLinkText) {
            if (item.linkTextItems.isNotEmpty()) {
                LinkText(item.linkTextItems)
            }
        }

        spacer(height = 20.dp)

        if (item is GuideSection.Icon) {
            if (item.banners.isNotEmpty()) {
                // Each banner is followed by its own 20dp gap, so two banners give banner, 20dp,
                // banner, 20dp after the 20dp gap above.
                for (bannerData in item.banners) {
                    EmbeddedBanner(
                        model = bannerData,
                    )
                    spacer(height = 20.dp)
                }
            }
        }
    }
}

/**
 * Declared on ColumnScope so it can only be placed inside a Column such as the page's. It adds
 * 48dp, a 56dp icon, then contentPadding.
 */
@Composable
private fun ColumnScope.InformationIcon(
    iconId: Int
) {
    spacer(height = 48.dp)

    Icon(
        iconId,
        "icon",
        Modifier.size(56.dp),
    )

    spacer(height = Dimens.contentPadding)
}
