/*
 * Holds composable preview lambdas that render checkout time and caption content from sample
 * inputs. Each lambda builds its inputs only when it is composed, so the sample times come from
 * the moment of composition rather than from fixed values.
 */
package checkout.rpm.components

import androidx.compose.runtime.Composable
import app.autocomplete.bodyNormalPurple
import app.carcard.IconResources
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.util.Clock
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import androidx.compose.ui.res.stringResource

object CheckoutTimeComposables {
    val atTimesPreview = @Composable {
        // This is read inside the lambda, so each composition gets a fresh instant. At 10:00 the
        // pair spans 10:00 to 11:00 in the device's default zone.
        val now = DateTime.now()
        val oneHourLater = now.plusHours(1)
        CheckoutTime(
            bookingTimes = BookingTimes.AtTimes(now, oneHourLater),
            timeZone = DateTimeZone.getDefault(),
        )
    }

    val nowWithPeriodPreview = @Composable {
        val clock = Clock()
        // Unlike the previous preview, this one gives a new Clock and a one-hour span instead of
        // two fixed instants.
        val oneHourLater = Period.hours(1)
        CheckoutTime(
            bookingTimes = BookingTimes.NowWithPeriod(clock, oneHourLater),
            timeZone = DateTimeZone.getDefault(),
        )
    }

    val defaultTimePreview = @Composable {
        CheckoutTimeDefaults()
    }

    val driveWithUberPreview = @Composable {
        bodyNormalPurple(stringResource(IconResources.mapPointRideShare))
    }

    val driverLicensePreview = @Composable {
        bodyNormalPurple(stringResource(IconResources.mapPointRideShare))
    }
}
