/*
 * Shows a trip-booked confirmation screen. The Trip overload pulls the owner's first name,
 * year-make-model, primary photo and reservation start and end out of nullable fields, then hands
 * them to the parameter overload. That overload draws a fixed confetti band behind a scrolling
 * column. The column holds a title, a circular car photo, owner and car lines, and a
 * start-arrow-end date row. Below it sit a divider and an Ok button that calls onOkClicked. The
 * date helpers format Joda DateTime values with fixed patterns, each kept across recompositions by
 * remember.
 */
package app.checkout.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.raltatia.android.R
import app.autocomplete.bodyNormal
import app.autocomplete.bodyNormalBold
import app.autocomplete.detailCaption as bodySmall
import app.autocomplete.divider
import app.autocomplete.primaryButton
import app.autocomplete.titleLarge
import app.autocomplete.titleNormal as titleMedium
import app.autocomplete.titleSmall
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.yearMakeModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@Composable
private fun BookedDate(dateTime: DateTime) {
    // Remember keeps a single formatter across recompositions. The pattern gives the full weekday
    // name, a short month and a two-digit day, as in "Friday, Mar 07".
    val format = remember { DateTimeFormat.forPattern("EEEE, MMM dd") }
    bodyNormal(dateTime.toString(format))
}

@Composable
private fun BookedDateTime(dateTime: DateTime, isEnd: Boolean = false) {
    Column(
        horizontalAlignment = if (isEnd) {
            Alignment.End
        } else {
            Alignment.Start
        }
    ) {
        BookedDate(dateTime)
        BookedTime(dateTime)
    }

}

@Composable
private fun BookedTime(dateTime: DateTime) {
    // The pattern gives a zero-padded 12-hour time followed by the AM/PM marker. Lowercasing turns
    // "09:30PM" into "09:30pm".
    val format = remember { DateTimeFormat.forPattern("hh:mma") }
    bodySmall(dateTime.toString(format).lowercase())
}

@Composable
fun ConfettiAnimation() {
    val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.confetti))
    // With iterations = 1 the confetti plays once and then stays on its last frame.
    LottieAnimation(composition = composition, iterations = 1)
}

@Composable
fun TripBooked(trip: Trip, onOkClicked: () -> Unit) {
    // Any null link in these safe-call chains gives null. The other overload then leaves out the
    // matching text line or date column.
    val startsAt = trip.reservation?.startsAt
    val endsAt = trip.reservation?.endsAt
    val car = trip.car
    val ownerName = car?.owner?.name?.first
    val yearMakeModel = car?.yearMakeModel
    val photo = car?.primaryPhoto
    TripBooked(ownerName, yearMakeModel, photo, startsAt, endsAt, onOkClicked)
}

@Composable
fun TripBooked(
    ownerName: String?,
    yearMakeModel: String?,
    photo: String?,
    startsAt: DateTime?,
    endsAt: DateTime?,
    onOkClicked: () -> Unit
) {
    Column {
        // Weight 1f gives this Box all the height left after the divider and button. The Ok button
        // therefore stays pinned at the bottom while the content above scrolls.
        Box(modifier = Modifier.weight(1f)) {
            // This band is drawn first inside the Box, so the scrolling column that follows paints
            // on top of the confetti.
            Column(
                modifier = Modifier
                    .height(320.dp)
                    .fillMaxWidth()
                    .background(Color(0xFFF8F7F8))
            ) {
                ConfettiAnimation()
            }
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 94.dp, bottom = 48.dp)
            ) {
                titleLarge(stringResource(id = R.string.trip_booked_title))
                titleSmall(stringResource(id = R.string.trip_booked_subtitle))
                Spacer(Modifier.height(80.dp))
                // The photo is sized to imageWidth by circleSize with Crop, then clipped by this
                // circular box.
                Box(
                    modifier = Modifier
                        .size(CarPhotoDimens.circleSize)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = rememberAsyncImagePainter(
                            ImageRequest.Builder(LocalContext.current)
                                .data(photo)
                                .apply {
                                    // The same placeholder drawable shows while the photo loads
                                    // and when loading fails. With null photo data, Coil falls
                                    // back to the error drawable, so the same image appears then
                                    // too.
                                    placeholder(R.drawable.car_photo_placeholder)
                                    error(R.drawable.car_photo_placeholder)
                                }
                                .build()
                        ),
                        contentDescription = "Car photo",
                        modifier = Modifier
                            .width(CarPhotoDimens.imageWidth)
                            .height(CarPhotoDimens.circleSize),
                        contentScale = ContentScale.Crop
                    )
                }
                if (ownerName != null) {
                    // Adds a possessive suffix, so a first name of "Ana" shows as "Ana's".
                    titleMedium("$ownerName's", modifier = Modifier.padding(top = 16.dp))
                }
                if (yearMakeModel != null) {
                    bodyNormalBold(yearMakeModel, textAlign = TextAlign.Center)
                }
                Spacer(Modifier.height(32.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 36.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // If startsAt or endsAt is null, that column is skipped but the arrow still
                    // draws. SpaceBetween then pushes the arrow and the remaining column to
                    // opposite edges.
                    startsAt?.let { BookedDateTime(startsAt) }
                    Image(
                        painter = painterResource(R.drawable.ic_arrow_right),
                        contentDescription = "Right arrow"
                    )
                    endsAt?.let { BookedDateTime(endsAt, isEnd = true) }
                }
            }
        }
        divider()
        // The padding modifiers run in order: 20dp on the sides, then 16dp below and 16dp above.
        // The button's clickable area sits inside that spacing.
        primaryButton(
            "Ok", modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 16.dp)
                .padding(top = 16.dp)
        ) { onOkClicked() }
    }
}
