/*
 * Renders one car entry in a search results list and a loading skeleton drawn in its place.
 * SearchListItem stacks a photo loaded asynchronously, a title row with year, make, model and
 * distance, and a details row with rating, feature icons and a price whose form depends on isFree
 * and duration. SearchListShimmerItem reuses the horizontal padding, the 4dp corners and the 192dp
 * photo height, and fills the two text rows with ShimmerTextRow bars sized by Row weights.
 */
package app.search.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import app.autocomplete.TextComponents
import app.carcard.DrawableIds
import text.DurationFormat as TimeFormatter
import app.model.CarFeatureType
import app.theme.Icons
import app.theme.paleGrayPurple as ShimmerColor
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.raltatia.android.R
import com.raltatia.network.model.SearchResult
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer
import org.joda.time.Period
import java.text.DecimalFormat
import kotlin.math.roundToInt

/**
 * Nullable fields of searchResult each either fall back to a default or drop their element, so a
 * partial result still renders.
 */
@Composable
fun SearchListItem(
    searchResult: SearchResult,
    duration: Period?,
    isFree: Boolean = false,

    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth(),
    ) {
        // The same drawable is used while loading and on error, so a missing or failing
        // car_photo_v2 still fills the 192dp slot; Crop fills both dimensions and trims the
        // overflow.
        Image(
            painter = rememberAsyncImagePainter(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(searchResult.car_photo_v2)
                    .placeholder(DrawableIds.carPhotoPlaceholder)
                    .error(DrawableIds.carPhotoPlaceholder)
                    .build()
            ),
            contentDescription = "Car photo",

            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .height(192.dp)
                .fillMaxWidth(),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Both texts align by baseline, so title and distance share one text line despite
        // different styles; weight(1f) gives the title the leftover width, where it ellipsizes to
        // one line, leaving the distance fully visible.
        Row(
            modifier = Modifier.wrapContentHeight(),
            verticalAlignment = Alignment.Bottom,
        ) {
            TextComponents.titleSmall(
                "${searchResult.year} ${searchResult.make} ${searchResult.model}",
                Modifier.weight(1f).alignByBaseline(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // One decimal place is kept, e.g. 3.456 becomes "3.5".
            val distance = "%.1f".format(searchResult.distance)
            TextComponents.detailCaption(
                "$distance mi",
                Modifier.alignByBaseline(),
                textAlign = TextAlign.End
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // "#.#" keeps at most one decimal and drops a trailing zero: 4.0 shows "4" and 4.75
            // shows "4.8"; a null rating shows "0".
            val rating = DecimalFormat("#.#").format(searchResult.stars_rating ?: 0F)
            Text(
                text = rating,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            Icons.icon(DrawableIds.ratingIcon)
            Spacer(modifier = Modifier.width(4.dp))
            // Each feature string is matched through CarFeatureType.fromString; firstOrNull stops
            // at the first match, so duplicates still give one icon, and a null list shows none.
            searchResult.features?.firstOrNull { CarFeatureType.fromString(it) == CarFeatureType.PET_FRIENDLY }
                ?.let {
                    Image(
                        painter = painterResource(id = DrawableIds.petFriendlyIcon),
                        contentDescription = "small pets header",
                        modifier = Modifier
                            .padding(vertical = 2.dp)
                            .height(20.dp)
                            .padding(start = 2.dp)
                    )
                }
            searchResult.features
                ?.firstOrNull { CarFeatureType.fromString(it) == CarFeatureType.BLUETOOTH_WIRELESS }
                ?.let {
                    Image(
                        painter = painterResource(id = DrawableIds.bluetoothIcon),
                        contentDescription = "small bt header",
                        modifier = Modifier
                            .padding(vertical = 2.dp)
                            .height(20.dp)
                            .padding(start = 2.dp)
                    )
                }

            // isFree overrides everything and shows "+$0"; otherwise a duration selects
            // total_price with the formatted duration, else the hourly rate. A null price in the
            // chosen branch shows nothing, with no fallback to the other price. Example:
            // total_price 123.6 rounds to 124.
            if (isFree) {
                TextComponents.bodyNormalEmphasized(
                    "+\$0",
                    Modifier.fillMaxWidth(),
                    textAlign = TextAlign.End
                )
            } else if (duration != null) {
                searchResult.total_price?.roundToInt()?.let {
                    TextComponents.bodyNormalEmphasized(
                        stringResource(R.string.total_price_with_time, it, TimeFormatter.formatDuration(duration)),
                        Modifier.fillMaxWidth(),
                        textAlign = TextAlign.End
                    )
                }
            } else {
                // Unlike the other two branches this text has no fillMaxWidth or end alignment, so
                // it sits right after the icons rather than at the row's right edge.
                searchResult.price_hourly?.roundToInt()?.let {
                    TextComponents.bodyNormalEmphasized(
                        stringResource(R.string.hourly_price, it)
                    )
                }
            }

        }
    }
}

@Composable
fun SearchListShimmerItem(

    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .padding(horizontal = 20.dp, vertical = 4.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Clip and placeholder use the same 4dp corner shape as the real photo.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .height(192.dp)
                .placeholder(
                    visible = true,
                    color = ShimmerColor,
                    shape = RoundedCornerShape(4.dp),
                    highlight = PlaceholderHighlight.shimmer(),
                )
                .fillMaxWidth()
        )
        // Weights 2:2:1 give a bar over the left two fifths and a short bar over the right fifth,
        // where title and distance would sit.
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            ShimmerTextRow(
                modifier = Modifier.weight(2f),
            )
            Spacer(
                modifier = Modifier.weight(2f),
            )
            ShimmerTextRow(
                modifier = Modifier.weight(1f),
            )
        }
        // Weights total 9.5, so the left bar takes about 32% of the width and the right bar about
        // 21%, standing in for rating and price.
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            ShimmerTextRow(
                modifier = Modifier.weight(3f),
            )
            Spacer(
                modifier = Modifier.weight(4.5f),
            )
            ShimmerTextRow(
                modifier = Modifier.weight(2f),
            )
        }
    }
}

/**
 * Width comes entirely from the caller's modifier, such as a Row weight. Padding is applied before
 * height and placeholder, so the shimmer covers only the 20dp bar while the row takes 28dp
 * overall.
 */
@Composable
private fun ShimmerTextRow(
    modifier: Modifier
) {
    Box(
        modifier = modifier
            .padding(top = 4.dp, bottom = 4.dp)
            .height(20.dp)
            .placeholder(
                visible = true,
                color = ShimmerColor,
                shape = RoundedCornerShape(4.dp),
                highlight = PlaceholderHighlight.shimmer(),
            )
    )
}
