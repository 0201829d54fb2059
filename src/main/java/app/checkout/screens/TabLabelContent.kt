/*
 * Draws one tab's label as a small section header. Its color depends on whether this tab is the
 * one selected in shared state.
 */
package app.checkout.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.sectionHeaderSmall
import app.theme.BrandColors
import app.theme.SemanticColors

/**
 * index is compared with the selected tab's ordinal, so index 1 is highlighted only while
 * selectedTab holds an entry whose ordinal is 1.
 */
internal class TabLabelContent(private val index: Int, private val label: String, private val selectedTab: MutableState<TabEntry>) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p0: ColumnScope) {
        // The label of the currently selected tab is highlighted
        val color = if (selectedTab.value.ordinal == index) SemanticColors.tabSelected else BrandColors.tabUnselected

        // Padding comes before height, so the label gets 24dp plus 8dp below, 32dp in all,
        // whatever its color.
        sectionHeaderSmall(
            text = label,
            modifier = Modifier.padding(bottom = 8.dp).height(24.dp),
            color = color
        )
    }
}
