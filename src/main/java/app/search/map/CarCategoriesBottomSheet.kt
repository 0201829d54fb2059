/*
 * Renders the car category bottom sheet: a drag handle, then a rideshare banner or a multiday
 * discount banner, a divider, and a column of category rows. When categorized cars are present,
 * each map entry becomes one row, marked selected if it matches the effective selection. When they
 * are absent, placeholder rows are drawn from the category holders. The composable holds no state
 * of its own; taps go up through onCategorySelected and banner clicks through
 * onMultidayDiscountBannerClick.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.search.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.autocomplete.divider
import app.repo.AllCarsCategoryHolder
import app.filters.CarCategory
import app.filters.CategorizedCars
import rideshare.ui.RideshareBanner
import app.theme.shape
import androidx.compose.runtime.State
import com.raltatia.android.R

@Composable
fun CarCategoriesBottomSheetContent(
    categorizedCars: CategorizedCars?,
    categoryHolders: List<CarCategory>?,
    selectedCategory: CarCategory?,
    showMultidayDiscountBanner: Boolean,
    rideshareSelected: State<Boolean>,
    bottomSheetState: androidx.compose.material.BottomSheetState,
    onCategorySelected: (CarCategory) -> Unit = {},
    onMultidayDiscountBannerClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.surface, shape)
            .testTag("CarCategoriesBottomSheet"),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 7.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.bottom_sheet_handle),
                contentDescription = ""
            )
        }

        // Reading the State value during composition makes this branch recompose whenever the
        // rideshare selection changes.
        if (rideshareSelected.value) {
            RideshareBanner()
        } else {
            MultidayDiscountBannerView(
                showMultidayDiscountBanner,
                onMultidayDiscountBannerClick
            )
        }
        divider()
        Column(
            modifier = Modifier
                .testTag("CarCategoriesBottomSheet.categories"),
        ) {
            // The let block returns Unit, which is never null, so the placeholder branch after ?:
            // runs only when categorizedCars is null; if categoryHolders is also null, nothing is
            // drawn.
            categorizedCars?.let {
                // With no explicit selection, the first map key is used; an empty map gives null,
                // and then no row is marked selected.
                val firstCategory = selectedCategory ?: categorizedCars.categorized.keys.firstOrNull()
                var categorized = categorizedCars.categorized
                // Reordering happens only when the sheet is expanded and the selection is not the
                // all-cars category. sortedBy on a Boolean puts false before true and is stable,
                // so keys [A, B, C] with C selected become [C, A, B], and toMap keeps that order.
                if (bottomSheetState.isExpanded && firstCategory?.id != AllCarsCategoryHolder.allCarsCategory.id) {
                    // Moves the effective selection to the top of the list
                    categorized = categorized.toList()
                        .sortedBy { (category, _) -> category != firstCategory }
                        .toMap()
                }
                // Rows follow the map's iteration order, and selection is decided by equality with
                // the effective category.
                categorized.forEach { (category, cars) ->
                    CarCategoryRow(
                        categoryCars = cars,
                        selected = category == firstCategory,
                        onClick = { onCategorySelected(category) }
                    )
                }
            } ?: categoryHolders?.forEach { categoryHolder ->
                // Placeholder rows while the categorized cars are not available
                EmptyLoadingCategoryRow(categoryHolder)
            }
        }
    }
}
