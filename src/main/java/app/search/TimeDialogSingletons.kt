/*
 * Holds fixed composable lambdas: two uppercase dialog button labels, a time line item showing a
 * fixed time, and two TimeDialogContentBridge setups with hard-coded dates. Because they live in
 * an object, each lambda is created once and shared by every caller.
 */
package app.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.theme.textButtonColor
import daterangepicker.RangeEdge
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Period
import com.raltatia.android.R

object TimeDialogSingletons {
    /**
     * Locale.ROOT makes the uppercasing independent of the device locale, so a rule such as the
     * Turkish dotted i does not change the label.
     */
    val firstButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.time_dialog_first_button).uppercase(Locale.ROOT),
            color = textButtonColor
        )
    }
    val secondButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.time_dialog_second_button).uppercase(Locale.ROOT),
            color = textButtonColor
        )
    }

    val timeLineItem: @Composable () -> Unit = {
        TimeLineItem("10:00 AM")
    }
    /**
     * Here minEdgeDate (July 1, 01:20) falls 23 hours 50 minutes after maxEdgeDate (June 30,
     * 01:30) and equals maxDate. This gives the case where the minimum edge lies past the maximum
     * edge.
     */
    val contentWithMinEdgeAfterMaxEdge: @Composable () -> Unit = {
        TimeDialogContentBridge(
            maxEdge = RangeEdge.END,
            maxEdgeDate = DateTime("2021-06-30T01:30"),
            minEdgeDate = DateTime("2021-07-01T01:20"),
            maxDate = DateTime("2021-07-01T01:20"),
            selectedDate = null,
            scheduleState = Period.months(1)
        )
    }
    /**
     * Same as contentWithMinEdgeAfterMaxEdge except minEdgeDate is June 30 01:20, ten minutes
     * before maxEdgeDate.
     */
    val contentWithMinEdgeBeforeMaxEdge: @Composable () -> Unit = {
        TimeDialogContentBridge(
            maxEdge = RangeEdge.END,
            maxEdgeDate = DateTime("2021-06-30T01:30"),
            minEdgeDate = DateTime("2021-06-30T01:20"),
            maxDate = DateTime("2021-07-01T01:20"),
            selectedDate = null,
            scheduleState = Period.months(1)
        )
    }
}
