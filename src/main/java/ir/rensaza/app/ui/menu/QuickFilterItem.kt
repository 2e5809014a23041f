package ir.rensaza.app.ui.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Quick filter item
 */
@Composable
private fun QuickFilterItem(selectedQuickFilterDelegate: MutableState<String>) {
    // The filter state belongs to the caller. Selecting a tab writes the new filter straight back
    // into it.
    QuickFilterTabs(
        selectedFilter = selectedQuickFilterDelegate.value,
        onFilterSelect = { selectedQuickFilterDelegate.value = it }
    )
}
