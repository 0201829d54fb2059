/*
 * Draws one selectable row for a car category: a radio button, the category id with its car count,
 * and an optional second line with the description. When the description is present, the first
 * line also shows a price range, or a grey placeholder box while neither bound is known. Tapping
 * the row or the radio button calls the same onClick. EmptyLoadingCategoryRow reuses the row with
 * an empty car list.
 */
package app.search.map

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.bodyNormalEmphasized
import app.autocomplete.labelRegular
import app.filters.CategoryCars
import app.filters.CarCategory
import app.theme.BrandColors
import app.theme.radioButtonColors
import kotlin.math.roundToInt

@Composable
fun CarCategoryRow(
    categoryCars: CategoryCars,
    selected: Boolean = false,
    onClick: () -> Unit = {},
) {
    // The composable returns before emitting anything, so a category that fails hasAvailableCars
    // takes up no space in the list.
    if (!categoryCars.hasAvailableCars()) {
        return
    }

    val backgroundColor = if (selected) BrandColors.selectedBackground else Color.Transparent
    val carCategory = categoryCars.carCategory
    val description = carCategory.description
    // Rows with a description get extra height for the second line
    val modifier = Modifier
        .background(backgroundColor)
        .fillMaxWidth()
        .height(if (description.isNullOrEmpty()) 44.dp else 56.dp)
        .testTag("CarCategoryRow(${carCategory.id})")

    // The padding comes after clickable, so the tap area and the ripple cover the padded edges as
    // well as the content.
    Row(
        modifier =
        modifier
            .clickable(onClick = { onClick() })
            .padding(vertical = 9.dp)
            .padding(start = 14.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The radio button gets the same callback as the row, so both tap targets behave the same.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = radioButtonColors,
        )

        Column(
            modifier = Modifier.padding(start = 12.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            // row 1
            Row(
                modifier = Modifier.padding(bottom = 2.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // For example, id SUV with three priced cars gives "SUV (3)".
                bodyNormal(
                    text = "${carCategory.id} (" + categoryCars.pricedCars.cars.size + ")",
                )

                // The weighted spacer pushes the price range to the right edge.
                Spacer(modifier = Modifier.weight(1f))

                if (!description.isNullOrEmpty()) {
                    // The placeholder is shown only when both bounds are null.
                    if (categoryCars.getMinPrice() == null && categoryCars.getMaxPrice() == null) {
                        // placeholder until a price range is known
                        Box(
                            modifier = Modifier
                                .size(width = 64.dp, height = 16.dp)
                                .background(BrandColors.placeholder),
                        )
                    } else {
                        // Each bound is rounded separately, so a minimum of 42.6 and a maximum of
                        // 89.2 give "$43-89".
                        bodyNormalEmphasized(
                            text = "\$${categoryCars.getMinPrice()?.roundToInt()}-${categoryCars.getMaxPrice()?.roundToInt()}",
                        )
                    }
                }
            }

            if (!description.isNullOrEmpty()) {
                // row 2
                labelRegular(
                    text = description,
                )
            }
        }
    }
}

@Composable
fun EmptyLoadingCategoryRow(category: CarCategory) {
    // Only the category and an empty car list are passed, so the row is unselected and its click
    // does nothing.
    CarCategoryRow(categoryCars = CategoryCars(category, emptyList()))
}
