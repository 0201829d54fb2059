package app.autocomplete

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.raltatia.start.settle
import com.raltatia.start.shown
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A price row's caption with its fee schedule link: words before a bold pair are shown ahead of the bold text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HighlightPhraseTest {
    @Test
    fun wordsBeforeTheBoldTextAreShown() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The test build sees no top-level functions of the app (its module file lists none), so the row is called as Java does.
        val row = Class.forName("pricing.ui.PriceItemRowKt").methods.single { it.name == "PriceItemRow" }
        activity.setContent {
            // title, subtitle, price, the default tap handler (default mask 8)
            row.invoke(null, "Trip fee", "Includes <b>10%</b> service fee, see fee schedule", "$12.00", null, currentComposer, 0, 8)
        }
        val caption = { shown(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }.firstOrNull { "fee schedule" in it } }
        settle { caption() != null }
        assertEquals("Includes 10% service fee, see fee schedule", caption())
    }
}
