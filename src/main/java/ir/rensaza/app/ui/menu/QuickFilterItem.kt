package ir.rensaza.app.ui.menu

import androidx.compose.runtime.Composable

/**
 * Quick filter item
 */
@Composable
internal fun RestaurantMenuFilterSection(selectedQuickFilter: String, onQuickFilterChange: (String) -> Unit) {
    // The filter state belongs to the caller. Selecting a tab hands the new filter back to it.
    QuickFilterTabs(
        selectedFilter = selectedQuickFilter,
        onFilterSelect = onQuickFilterChange
    )
}
