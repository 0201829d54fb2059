/*
 * Renders one search result as a fixed-size 316×76 dp card with 8 dp rounded corners and
 * elevation, built only from the two arguments with no state of its own. On the left is the car
 * photo, loaded asynchronously. On the right is a column with the year, make and model, then a row
 * with the rating, optional feature badges and distance, then one price line. The price line
 * depends on whether booking times are given. With booking times it shows the rounded total price
 * for that duration. Without them it shows the rounded hourly rate.
 */
package app.search.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.android.R
import com.raltatia.network.model.SearchResult
import app.carcard.DrawableIds
import app.autocomplete.bodyNormal as AppText
import androidx.compose.ui.text.style.TextOverflow
import app.model.CarFeatureType
import app.theme.Icons
import text.DurationFormat
import ui.theme.Typography
import java.text.DecimalFormat
import kotlin.math.roundToInt

/**
 * The caller's modifier is applied before the fixed size, so any size the caller sets is
 * overridden by the 316×76 dp size that follows.
 */
@Composable
fun MapCarouselItem(
    searchResult: SearchResult,
    bookingTimes: BookingTimes?,
    modifier: Modifier = Modifier
) {
    // Taking the color from the theme lets the card follow light and dark surface colors.
    val backgroundColor = MaterialTheme.colors.surface
    Surface(
        modifier = modifier.size(width = 316.dp, height = 76.dp),
        shape = RoundedCornerShape(8.dp),
        color = backgroundColor,
        elevation = 6.dp
    ) {
        // Image on the left, details on the right
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Car image
            Box(
                modifier = Modifier
                    .width(98.dp)
                    .fillMaxHeight(),
            ) {
                // The same placeholder drawable is used both while loading and on failure. A
                // missing or unloadable photo therefore never leaves the slot blank, and
                // FillBounds stretches whatever is shown to fill the box.
                Image(
                    painter = rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(searchResult.car_photo_v2)
                            .placeholder(DrawableIds.carPlaceholder)
                            .error(DrawableIds.carPlaceholder)
                            .build()
                    ),
                    contentDescription = "Car photo",
                    modifier = Modifier
                        .width(108.dp)
                        .fillMaxHeight(),
                    contentScale = ContentScale.FillBounds,
                )
            }
            // Details column
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                // Car name
                Row(modifier = Modifier.padding(end = 8.dp)) {
                    // A single line with an ellipsis keeps a long name from pushing the rating and
                    // price rows out of the fixed 76 dp height.
                    Text(
                        text = "${searchResult.year} ${searchResult.make} ${searchResult.model}",
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = Typography.labelLarge
                    )
                }
                // Rating, feature icons and distance
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null rating is shown as 0. The "#.#" pattern keeps at most one decimal and
                    // drops a trailing zero, so 4.0 becomes "4" and 4.26 becomes "4.3".
                    val rating = DecimalFormat("#.#").format(searchResult.stars_rating ?: 0f)
                    Text(
                        text = rating,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The star follows the number so it reads as a rating suffix.
                    Icons.icon(DrawableIds.starIcon)
                    Spacer(modifier = Modifier.width(4.dp))
                    // Pet-friendly check
                    val petFriendly =
                        searchResult.features
                            ?.firstOrNull { CarFeatureType.fromString(it) == CarFeatureType.PET_FRIENDLY }

                    // The badge appears only when some feature string maps to the pet-friendly
                    // type. A null feature list yields null, so nothing is drawn, and duplicate
                    // matches still draw a single icon because firstOrNull stops at the first one.
                    petFriendly?.let {
                        Image(
                            painter = painterResource(DrawableIds.petHeader),
                            contentDescription = "small pets header",
                            modifier = Modifier
                                .padding(vertical = 2.dp)
                                .size(20.dp)
                                .padding(start = 2.dp),
                        )
                    }
                    // Bluetooth wireless check
                    val wirelessBluetooth =
                        searchResult.features
                            ?.firstOrNull { CarFeatureType.fromString(it) == CarFeatureType.BLUETOOTH_WIRELESS }

                    // Works the same way as the pet badge, and is placed after it so the order
                    // stays fixed when both are present.
                    wirelessBluetooth?.let {
                        Image(
                            painter = painterResource(DrawableIds.bluetoothHeader),
                            contentDescription = "small bt header",
                            modifier = Modifier
                                .padding(vertical = 2.dp)
                                .size(20.dp)
                                .padding(start = 2.dp),
                        )
                    }

                    // Distance in miles
                    val distance = "%.1f".format(searchResult.distance)
                    // fillMaxWidth with End alignment pushes the distance to the right edge of
                    // whatever space the rating and badges leave. The one-decimal format rounds
                    // 2.36 to "2.4" and follows the default locale's decimal separator.
                    AppText(
                        "$distance mi",
                        Modifier
                            .fillMaxWidth()
                            .padding(end = 8.dp),
                        textAlign = TextAlign.End,
                    )
                }
                // Booking times
                if (bookingTimes != null) {
                    // Total and duration
                    val totalPrice = searchResult.total_price?.roundToInt()

                    // If the total price is null, no price line appears at all; the code does not
                    // fall back to the hourly rate.
                    totalPrice?.let {
                        // The interval runs from the start time over the booking duration and is
                        // split into period fields, so a 90-minute booking becomes 1 hour 30
                        // minutes before formatting.
                        val period = org.joda.time.Interval(bookingTimes.startTime, bookingTimes.duration).toPeriod()
                        val durationText =
                            DurationFormat.formatDuration(period)
                        // The rounded total and the formatted duration fill the string resource's
                        // two arguments in that order. For example, 42.6 rounds to 43.
                        Text(
                            text = stringResource(R.string.total_price_for_duration, totalPrice, durationText),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                } else {
                    // Price per hour
                    val pricePerHour = searchResult.price_hourly?.roundToInt()
                    // Used only when there are no booking times, and it is skipped when the hourly
                    // price is null.
                    pricePerHour?.let {
                        Text(
                            text = stringResource(R.string.price_per_hour, pricePerHour),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}
