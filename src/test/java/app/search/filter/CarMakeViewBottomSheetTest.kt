/*
 * Renders the real filters sheet in a bare activity with empty filter lists; its only live
 * callback writes the chosen makes into a state the tests read. Each test opens the make picker
 * and checks acura through taps on text, then reads check states from the semantics nodes on
 * screen. One test narrows the list with a search text; the other checks and then unchecks All.
 */
package app.search.filter

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import app.filters.CarCategory
import app.filters.CategorizedCars
import app.filters.FilterItem
import com.raltatia.start.says
import com.raltatia.start.settle
import com.raltatia.start.shown
import com.raltatia.start.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The search filters' make picker: a make checked, then a search text, each make listed shows its own check;
 * a make checked, then All checked and unchecked, no make shows a check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CarMakeViewBottomSheetTest {
    /** The filters sheet, its make picker opened and acura checked. */
    private fun acuraChecked(selected: MutableState<List<String>>): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Only the seventh callback does anything: it copies the chosen makes into selected, which
        // the assertions read.
        val callbacks = FiltersCallbacks({}, {}, {}, {}, {}, {}, { selected.value = it.toList() }, {})
        val sheet = FiltersViewBottomSheet(mutableStateOf(emptyList<FilterItem>()), mutableStateOf(emptyList<FilterItem>()), selected,
            mutableStateOf<CategorizedCars?>(null), mutableStateOf<List<CarCategory>?>(null), mutableStateOf<CarCategory?>(null), callbacks)
        activity.setContent { sheet.RenderContent() }
        // The picker opens from the Any make entry, then acura is checked; settle waits until the
        // callback has reported exactly that one make.
        tap(activity, "Any make")
        tap(activity, "acura")
        settle { selected.value == listOf("acura") }
        return activity
    }

    /**
     * Finds the first node whose text names the make and that has children, then the first of
     * those children with a toggleable state; null if the make is not shown.
     */
    private fun checkbox(activity: ComponentActivity, make: String) =
        shown(activity).firstOrNull { it.says(make) && it.children.isNotEmpty() }
            ?.children?.firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }

    @Test
    fun searchTextKeepsEachMakesOwnCheck() {
        val selected = mutableStateOf(emptyList<String>())
        val activity = acuraChecked(selected)
        // Types bmw by invoking the SetText action of the first node that accepts text.
        shown(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("bmw"))
        val checkbox = { make: String -> checkbox(activity, make) }
        // Waits until acura is filtered out and bmw's checkbox appears; bmw must be off since only
        // acura was checked, and the saved choice stays acura.
        settle { shown(activity).none { it.says("acura") } && checkbox("bmw") != null }
        assertEquals(ToggleableState.Off, checkbox("bmw"))
        assertEquals(listOf("acura"), selected.value)
    }

    @Test
    fun allCheckedThenUncheckedLeavesNoMakeChecked() {
        val selected = mutableStateOf(emptyList<String>())
        val activity = acuraChecked(selected)
        val checkbox = { make: String -> checkbox(activity, make) }
        settle { checkbox("acura") == ToggleableState.On }
        // Checking All empties the chosen makes; unchecking it must not bring acura's check back,
        // so All and acura both end off and nothing is saved.
        tap(activity, "All")
        settle { checkbox("All") == ToggleableState.On && selected.value.isEmpty() }
        tap(activity, "All")
        settle { checkbox("All") == ToggleableState.Off }
        assertEquals(ToggleableState.Off, checkbox("acura"))
        assertEquals(emptyList<String>(), selected.value)
    }
}
