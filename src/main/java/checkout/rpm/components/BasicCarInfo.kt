/*
 * Renders a compact header row for a car: its photo, the owner's first name, year/make/model, a
 * rating line and small feature icons. The scale parameter shrinks the photo linearly. Below 0.3
 * it also tightens the horizontal padding and puts a navigation button before the photo. The photo
 * loads asynchronously through Coil. The rating line appears only when feedbackRating is non-null,
 * and new listings show a label in place of a review count.
 */
package checkout.rpm.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltatia.android.R
import app.autocomplete.bodyLarge
import app.autocomplete.overline
import app.theme.secondaryTextColor as SecondaryText
import app.model.CarFeatureType
import app.checkout.screens.NavigationIcon as NavigationButton
import ui.theme.Dimens
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.raltatia.api_getaround.model.Car

@Composable
fun BasicCarInfoContent(
    car: Car,
    onCarImageClick: () -> Unit,
    scale: Float = 1f,
    showNavigationIcon: Boolean = false,
    onNavigationClick: () -> Unit = {}
) {
    // Zoomed-out example: at scale 0.25 padding drops to 5.dp and the navigation button appears.
    // At the default 1f neither happens.
    val isZoomedOut = scale < 0.3
    Row(
        modifier = Modifier.padding(
            horizontal = if (isZoomedOut) 5.dp else Dimens.screenPadding,
            vertical = Dimens.verticalPadding
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // showNavigationIcon is only handed to the button here, so it has no effect unless zoomed
        // out.
        if (isZoomedOut) {
            NavigationButton(onNavigationClick, showNavigationIcon)
        }
        // The same drawable serves as placeholder and error image, so a failed or missing
        // primaryPhoto still shows the car placeholder.
        val painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(car.primaryPhoto)
                .placeholder(R.drawable.car_placeholder)
                .error(R.drawable.car_placeholder)
                .build()
        )
        // Size grows with scale: 108 by 72 dp at 1f, and 83 by 56 dp at 0f.
        Image(
            painter = painter,
            contentDescription = "Car photo",
            modifier = Modifier
                .width((83 + 25 * scale).dp)
                .height((56 + 16 * scale).dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = onCarImageClick),
            contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.padding(start = 12.dp)) {
            // The safe-call chain gives null when owner, name or first is missing, and null ==
            // false is false, so the overline is skipped. This check is what the later !! relies
            // on.
            if (car.owner?.name?.first?.isNullOrEmpty() == false) {
                overline(
                    text = stringResource(R.string.owner_first_name_format, car.owner?.name?.first!!),
                    textColor = SecondaryText
                )
            }
            bodyLarge(
                text = "${car.year} ${car.make} ${car.model}",
                modifier = Modifier.testTag("BasicCarInfo.yearMakeModel")
            )
            // Everything in this row depends on feedbackRating. Without it, only the photo, name
            // and title show.
            car.feedbackRating?.let { carRating ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // An isNew of null counts as not new, so stars show. A null starsRating
                    // renders as empty text.
                    if (carRating.isNew != true) {
                        Text(
                            text = carRating.starsRating?.toString() ?: "",
                            modifier = Modifier.testTag("BasicCarInfo.starsRating"),
                            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        )
                    }
                    Image(
                        painter = painterResource(R.drawable.ic_star),
                        contentDescription =  "star"
                    )

                    val context = LocalContext.current
                    // ratingCount both selects the plural form and fills the format argument.
                    val reviews = if (carRating.isNew == true) {
                        stringResource(R.string.new_listing)
                    } else {
                        context.resources.getQuantityString(
                            R.plurals.rating_count,
                            carRating.ratingCount, carRating.ratingCount
                        )
                    }
                    overline(
                        reviews,
                        modifier = Modifier.testTag("BasicCarInfo.reviews")
                    )
                    // Each feature is mapped through CarFeatureType.fromCarFeature, and any match
                    // shows the icon. A null features list shows none. The Bluetooth check below
                    // works the same way.
                    if (car.features?.firstOrNull { CarFeatureType.fromCarFeature(it) == CarFeatureType.PET_FRIENDLY } != null) {
                        Image(
                            painter = painterResource(R.drawable.ic_small_pets),
                            contentDescription = "small pets header",
                            modifier = Modifier.padding(start = 8.dp)
                        )
                    }
                    if (car.features?.firstOrNull { CarFeatureType.fromCarFeature(it) == CarFeatureType.BLUETOOTH_WIRELESS } != null) {
                        Image(
                            painter = painterResource(R.drawable.ic_small_bluetooth),
                            contentDescription = "small bt header",
                            modifier = Modifier.padding(start = 8.dp)
                        )
                    }
                }
            }
        }
    }
}
