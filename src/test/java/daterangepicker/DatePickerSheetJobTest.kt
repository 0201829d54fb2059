package daterangepicker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.autocomplete.GADialogTemplate
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.DatePickerBottomSheet
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import org.joda.time.DateTime
import org.joda.time.Period
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The search screen's trip dates sheet (DatePickerBottomSheet over the date range picker): Done
 * hands the picked times back as BookingTimes, Reset closes the sheet, and a range shorter than
 * the car's minimum keeps Done disabled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatePickerSheetJobTest {
    private val tomorrow10 = DateTime.now().plusDays(1).withTime(10, 0, 0, 0)
    private val applied = mutableListOf<BookingTimes?>()
    private var closed = 0

    private fun show(minDuration: Period?): List<SemanticsNode> {
        val sheet = DatePickerBottomSheet(
            bookingTimes = mutableStateOf(BookingTimes.AtTimes(tomorrow10, tomorrow10.plusHours(4))),
            errorState = mutableStateOf<GADialogTemplate?>(null),
            constraints = DatePickerConstraints(maxLeadDays = null, minDuration = minDuration),
            onApply = { applied += it },
            onClose = { closed++ },
        )
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { sheet.RenderContent() }
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(activity.window.decorView)
        assertNotNull("the sheet is not composed", root)
        return flatten(root!!.semanticsOwner.rootSemanticsNode)
    }

    private fun findRoot(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }

    private fun List<SemanticsNode>.button(text: String) = first { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
            node.config.getOrNull(SemanticsActions.OnClick) != null
    }

    private fun SemanticsNode.click() {
        config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun doneHandsThePickedTimesBack() {
        show(minDuration = null).button("Done").click()

        assertEquals(1, applied.size)
        assertEquals(tomorrow10.millis, applied[0]!!.startTime.millis)
        assertEquals(tomorrow10.plusHours(4).millis, applied[0]!!.endTime.millis)
    }

    @Test
    fun resetClosesTheSheetWithoutApplying() {
        show(minDuration = null).button("Reset").click()

        assertEquals(1, closed)
        assertTrue(applied.isEmpty())
    }

    @Test
    fun rangeShorterThanTheCarsMinimumKeepsDoneDisabled() {
        val done = show(minDuration = Period.hours(6)).button("Done")

        assertTrue(done.config.contains(SemanticsProperties.Disabled))
    }
}
