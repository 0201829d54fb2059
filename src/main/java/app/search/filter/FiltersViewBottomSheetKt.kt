/*
 * Renders the search filters bottom sheet. It has a header with close and reset actions,
 * scrollable sections for popular filters, feature filters, car make and car category, and a
 * pinned button that applies the choices. PopularView reads every value from the State holders it
 * is given and sends all actions to FiltersCallbacks, except the category choice. It keeps that
 * choice in local remembered state and reports it only when the view-results button is pressed.
 * CarMakeView and FilterCarCategoryRow are row pieces composed inside that scrolling section.
 */
package app.search.filter

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.labelRegular
import app.autocomplete.primaryButtonRes
import app.autocomplete.sectionHeader
import app.filters.CarCategory
import app.filters.CategorizedCars
import app.filters.CategoryCars
import app.filters.FilterItem
import app.search.map.EmptyLoadingCategoryRow
import app.theme.dividerColor
import app.theme.radioButtonColors
import app.theme.white as surfaceColor
import ui.theme.Dimens
import com.raltatia.android.R
import logging.AppLogger

/**
 * Shows the chosen car makes as one tappable row with a trailing icon and a divider beneath it,
 * and recomposes whenever selectedMake changes.
 */
@Composable
fun CarMakeView(
    selectedMake: State<List<String>>,
    onClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = 12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no makes selected, a placeholder string resource is shown; otherwise the names
            // are comma-joined, so ["A", "B"] is shown as "A, B".
            val value = when {
                selectedMake.value.isNullOrEmpty() -> stringResource(R.string.filters_car_make_empty)
                else -> selectedMake.value.joinToString(", ")
            }
            bodyNormal(value)
            Image(painterResource(R.drawable.ic_filters_car_make), contentDescription = "")
        }
        Divider(color = dividerColor, thickness = Dimens.hairlineWidth)
    }
}

/**
 * One selectable category row. The whole row and its radio button both call the same onClick, so
 * tapping either one has the same effect.
 */
@Composable
fun FilterCarCategoryRow(
    categoryCars: CategoryCars,
    selected: Boolean = false,
    onClick: () -> Unit = {},
) {
    // When hasAvailableCars returns false, the row emits nothing at all, so that category is
    // missing from the list rather than shown disabled.
    if (!categoryCars.hasAvailableCars()) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The label is the category id followed by the count of its priced cars; an id X with
            // 3 cars reads "X (3)".
            bodyNormal("${categoryCars.carCategory.id} (${categoryCars.pricedCars.cars.size})")
            // The description line and its 1dp spacer appear only for a non-empty description, so
            // rows without one keep a single line.
            if (!categoryCars.carCategory.description.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(1.dp))
                labelRegular(categoryCars.carCategory.description)
            }
        }
        RadioButton(selected = selected, onClick = onClick, colors = radioButtonColors)
    }
}

/**
 * The main filters sheet, fed entirely by State holders and callbacks from the caller.
 */
@Composable
fun PopularView(
    popularFilters: State<List<FilterItem>>,
    featureFilters: State<List<FilterItem>>,
    selectedMake: State<List<String>>,
    searchResults: State<CategorizedCars?>,
    emptyCategories: State<List<CarCategory>?>,
    selectedCategory: State<CarCategory?>,
    onCarMakeClick: () -> Unit = {},
    callbacks: FiltersCallbacks,
) {
    // This runs on every composition of PopularView, so recompositions are logged as well.
    AppLogger.tag("SearchRPM").log("PopularView")

    // Starts from the preselected category, else the first category of the results
    val category: MutableState<CarCategory?> = remember {
        // remember has no keys, so this initial value is computed only once. If results arrive
        // later and nothing was preselected, the category stays null until the user taps a row.
        mutableStateOf(selectedCategory.value ?: searchResults.value?.categorized?.keys?.firstOrNull())
    }

    Column(
        modifier = Modifier.wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomSheetHeader(
            title = stringResource(R.string.filters_title),
            leadingIcon = R.drawable.ic_filters_header,
            trailingText = stringResource(R.string.filters_reset),
            onLeadingClick = callbacks.closeClick,
            onTrailingClick = callbacks.resetClick,
        )

        Surface(color = surfaceColor) {
            Column(
                modifier = Modifier
                    .padding(
                        start = Dimens.screenPadding,
                        top = 0.dp,
                        end = Dimens.screenPadding,
                        bottom = Dimens.contentPadding,
                    )
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight with fill = false lets this scrolling column shrink to the space left
                // over, which keeps the results button below it on screen. When the content is
                // short, the column takes only the height it needs.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                        .weight(weight = 1f, fill = false)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Spacer(modifier = Modifier.height(24.dp))
                    // The popular and feature sections, each with its header and spacing, are
                    // skipped entirely when their lists are empty.
                    if (popularFilters.value.isNotEmpty()) {
                        sectionHeader(R.string.filters_popular)
                        Spacer(modifier = Modifier.height(Dimens.contentPadding))
                        FilterRow(popularFilters.value, callbacks.popularItemClick)
                        Spacer(modifier = Modifier.height(Dimens.contentPadding))
                    }
                    if (featureFilters.value.isNotEmpty()) {
                        sectionHeader(R.string.filters_features)
                        Spacer(modifier = Modifier.height(Dimens.contentPadding))
                        FilterRow(featureFilters.value, callbacks.featuresItemClick)
                        Spacer(modifier = Modifier.height(Dimens.contentPadding))
                    }
                    sectionHeader(R.string.filters_car_make)
                    Spacer(modifier = Modifier.height(Dimens.contentPadding))
                    CarMakeView(selectedMake, onCarMakeClick)
                    Spacer(modifier = Modifier.height(Dimens.contentPadding))
                    sectionHeader(R.string.filters_car_category)
                    Spacer(modifier = Modifier.height(Dimens.contentPadding))
                    // Once results exist, their categories are listed, and the let returns Unit,
                    // so the elvis fallback does not run. Before results arrive, placeholder rows
                    // come from emptyCategories instead. If both are null, only the header is
                    // shown.
                    searchResults.value?.let {
                        it.categorized.forEach { (carCategory, categoryCars) ->
                            FilterCarCategoryRow(categoryCars, carCategory == category.value) {
                                category.value = carCategory
                            }
                        }
                    } ?: emptyCategories.value?.forEach { EmptyLoadingCategoryRow(it) }
                    Spacer(modifier = Modifier.height(40.dp))
                }

                // viewResultsClick runs first, then selectCategoryClick receives the local
                // category. When no category was ever chosen or derived, that second callback is
                // not called.
                primaryButtonRes(
                    textRes = R.string.filters_view_results,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        callbacks.viewResultsClick()
                        category.value?.let { callbacks.selectCategoryClick(it) }
                    },
                )
            }
        }
    }
}
