/*
 * Renders a car listing card with Jetpack Compose, plus a shimmering skeleton of the same shape
 * for use while data loads. CarCard stacks three parts: the photo, a row with the name and price,
 * and an info row with the rating, feature icons and distance. Each part reads only from the one
 * CallView passed in, and several parts draw nothing when their field is null. CarCardShimmer
 * matches the card's 180dp photo height and 4dp corner clip, and draws grey bars with
 * shimmerPlaceholder in place of the text rows.
 */
package app.carcard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.CarFeatureType
import app.theme.Icon
import app.theme.BrandColors.placeholder as PlaceholderColor
import app.autocomplete.bodyNormal as BodyText
import app.autocomplete.detailCaption as CaptionText
import app.autocomplete.titleNormal as PriceText
import app.autocomplete.titleNormal as TitleText
import app.carcard.CarCardModel as CallView
import com.raltatia.android.R
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer
import java.text.DecimalFormat
import kotlin.math.roundToInt
import text.DurationFormat

/**
 * Lays out one car from carData with no state of its own, so every recomposition redraws it
 * straight from the model.
 */
@Composable
fun CarCard(
    carData: CallView,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // Image container
        CarImage(carData)
        Spacer(modifier = Modifier.height(12.dp))
        // Name and price
        Row(
            modifier = Modifier.wrapContentWidth(),
            verticalAlignment = Alignment.Bottom,
        ) {
            CarLabel(carData)
            CarPrice(carData)
        }
        // Information block
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Grouping rating and features in one inner Row lets SpaceBetween push only the
            // distance to the far end.
            Row {
                // Rating
                CarRating(carData)
                // Feature icons, like: pet-friendly, bluetooth
                CarFeatutes(carData.features)
            }
            // Distance
            CarDistance(carData.distance)
        }
    }
}

@Composable
fun CarCardShimmer(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .padding(vertical = 4.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        // Image container
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .height(180.dp)
                .shimmerPlaceholder()
                .fillMaxWidth()
        )
        // Information block
        Row(modifier = Modifier.fillMaxWidth()) {
            // Weights 2:2:1 split the row into about 40% bar, 40% gap and 20% bar, roughly echoing
            // the label and price of a real card.
            ShimmerTextRow(Modifier.weight(2f))
            Spacer(modifier = Modifier.weight(2f))
            ShimmerTextRow(Modifier.weight(1f))
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            // Weights 3:4.5:2 total 9.5, giving about 32% bar, 47% gap and 21% bar.
            ShimmerTextRow(Modifier.weight(3f))
            Spacer(modifier = Modifier.weight(4.5f))
            ShimmerTextRow(Modifier.weight(2f))
        }
    }
}

@Composable
private fun CarImage(carData: CallView) {
    // Coil shows the car placeholder drawable while loading, on a failed load, and when photoUrl
    // is null.
    val imageRequest = ImageRequest.Builder(LocalContext.current)
        .data(carData.photoUrl)
        .placeholder(R.drawable.car_placeholder)
        .error(R.drawable.car_placeholder)
        .fallback(R.drawable.car_placeholder)
        .build()
    // Crop scales the photo to fill the full-width 180dp box and clips the overflow, so every card
    // keeps the same height.
    Image(
        painter = rememberAsyncImagePainter(imageRequest),
        contentDescription = "Car photo",
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .height(180.dp)
            .fillMaxWidth(),
        contentScale = ContentScale.Crop,
    )
}

@Composable
private fun RowScope.CarLabel(carData: CallView) {
    // Shows make, model and year joined by spaces, e.g. "Ford Focus 2019". The label is measured
    // first in the row, so a long name takes width before the price and is cut to one line with an
    // ellipsis.
    TitleText(
        text = "${carData.make} ${carData.model} ${carData.year}",
        modifier = Modifier.alignByBaseline(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Has no container of its own, so the text, star, spacer and caption are placed directly into the
 * caller's Row.
 */
@Composable
private fun CarRating(carData: CallView) {
    val ratingFormat = DecimalFormat("#.#")

    // "#.#" drops a trailing zero and keeps one decimal, so 4.0 shows "4", 4.56 shows "4.6", and a
    // null rating shows "0".
    Text(
        text = ratingFormat.format(carData.starsRating ?: 0.0f),
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
    Icon(R.drawable.ic_star)
    Spacer(modifier = Modifier.width(4.dp))
    // With no review count, only the caption is left out; the rating and star still show.
    carData.reviewsCount?.let { carReviews ->
        CaptionText(
            text = stringResource(
                R.string.reviews_count,
                carReviews
            )
        )
    }
}

@Composable
private fun CarDistance(distance: Float?) {
    // Returning early emits nothing, leaving the info row with only the rating and feature group.
    if (distance == null) return
    Row {
        Image(
            painterResource(R.drawable.ic_distance),
            "small pets header",
            modifier = Modifier
                .padding(horizontal = 5.dp, vertical = 2.dp),
        )

        // Formats with one decimal in the default locale, so 3.14 becomes "3.1 mi", and the
        // separator may be a comma in some locales.
        BodyText(
            text = "%.1f".format(distance) + " mi",
            modifier = Modifier.alignByBaseline(),
            textAlign = TextAlign.End,
        )
    }
}

@Composable
private fun CarFeatutes(carFeatures: List<String?>?) {
    // find returns the first matching entry, so duplicates still give one icon. Null entries are
    // passed as "" and a null list yields no icons.
    val suitableForPets =
        carFeatures?.find { CarFeatureType.fromString(it ?: "") == CarFeatureType.PET_FRIENDLY }
    // add icon here if pets are available
    if (suitableForPets != null) {
        Image(
            painterResource(R.drawable.ic_pets),
            "small pets header",
            modifier = Modifier
                .padding(vertical = 2.dp)
                .height(20.dp)
                .padding(start = 2.dp),
        )
    }

    // Same lookup as the pet check, run over the list a second time for the wireless Bluetooth
    // type.
    val bluetooth =
        carFeatures?.find { CarFeatureType.fromString(it ?: "") == CarFeatureType.BLUETOOTH_WIRELESS }
    // add icon here if bluetooth is available
    if (bluetooth != null) {
        Image(
            painterResource(R.drawable.ic_bluetooth),
            "small bt header",
            modifier = Modifier
                .padding(vertical = 2.dp)
                .height(20.dp)
                .padding(start = 2.dp),
        )
    }
}

@Composable
private fun CarPrice(carData: CallView) {
    // isFree is checked first, so a free car shows "+$0" even when it has prices set.
    if (carData.isFree) {
        TitleText(
            modifier = Modifier.fillMaxWidth(),
            text = "+$0",
            textAlign = TextAlign.End,
        )
    } else if (carData.duration != null) {
        // A duration with no durationPrice shows no price at all. roundToInt rounds ties upward,
        // so 24.5 shows 25.
        carData.durationPrice?.roundToInt()?.let { carPrice ->
            PriceText(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(
                    R.string.price_for_duration,
                    carPrice,
                    DurationFormat.formatDuration(carData.duration)
                ),
                textAlign = TextAlign.End,
            )
        }
    } else {
        // This branch has no fillMaxWidth or end alignment, so the base price sits directly after
        // the label rather than at the row's end.
        carData.basePrice?.roundToInt()?.let { carPrice ->
            PriceText(
                text = stringResource(
                    R.string.price_amount,
                    carPrice
                ),
            )
        }
    }
}

@Composable
private fun ShimmerTextRow(modifier: Modifier) {
    Box(
        modifier = modifier
            .padding(top = 4.dp, bottom = 4.dp)
            .height(20.dp)
            .shimmerPlaceholder()
    )
}

/**
 * composed builds the placeholder only when the modifier is applied, so each element gets its own
 * instance. visible is fixed at true, so the shimmer always shows.
 */
fun Modifier.shimmerPlaceholder(): Modifier = composed {
    Modifier.placeholder(
        visible = true,
        color = PlaceholderColor,
        shape = RoundedCornerShape(4.dp),
        highlight = PlaceholderHighlight.shimmer(),
    )
}
