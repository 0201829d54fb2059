/*
 * Shows alternative cars after a pick-up problem. A padded column holds an apology header above a
 * lazy list built from trips.tripTypeModels, with one label row followed by one card per car for
 * each group. Tapping a card passes its paired Rebooking to onCarSelected, and cards paired with
 * null ignore taps.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyLargeEmphasized
import app.autocomplete.detailCaption
import app.autocomplete.spacer
import app.autocomplete.titleNormal
import app.carcard.CarCard
import app.carcard.CarCardModel as CarData
import com.raltatia.api_getaround.model.response.Rebooking
import com.raltatia.feature.rebooking.RebookingSuccessTrips

@Composable
fun RebookingLoadedScreen(
    trips: RebookingSuccessTrips,
    onCarSelected: (Rebooking) -> Unit
) {
    Box(
        modifier = Modifier.padding(
            horizontal = 20.dp,
            vertical = 16.dp
        )
    ) {
        Column {
            RebookingApologyHeader(
                subHead = "We found these cars nearby for you to switch into at no extra cost."
            )

            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Groups are flattened into a single lazy list in their given order, so a group
                // with no cars still shows its label row.
                trips.tripTypeModels.forEach { type ->
                    item {
                        bodyLargeEmphasized(text = type.label)
                    }

                    items(
                        items = type.cars
                    ) { car: Pair<CarData, Rebooking?> ->
                        CarTrip(car.first) {
                            // A null Rebooking turns the tap into a no-op, so onCarSelected only
                            // ever receives non-null values.
                            car.second?.let(onCarSelected)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun CarTrip(
    carData: CarData,
    onClick: () -> Unit
) {
    // The whole card reacts to clicks
    CarCard(
        carData = carData,
        modifier = Modifier.clickable(onClick = onClick)
    )
}

/**
 * Declared on ColumnScope so it can only be called inside a Column, where the title, caption and
 * spacers stack vertically. Both the loaded and loading screens reuse it with different captions.
 */
@Composable
fun ColumnScope.RebookingApologyHeader(subHead: String) {
    titleNormal(text = "We’re sorry you had pick-up issues")
    spacer(12.dp)
    detailCaption(text = subHead)
    spacer(16.dp)
}
