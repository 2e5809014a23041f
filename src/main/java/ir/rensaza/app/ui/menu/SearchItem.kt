package ir.rensaza.app.ui.menu

import androidx.compose.runtime.Composable

/**
 * Search section item
 */
@Composable
internal fun RestaurantMenuSearchSection(searchQuery: String, onSearchQueryChange: (String) -> Unit) {
    // Every keystroke goes straight to the caller.
    SearchSection(
        searchQuery = searchQuery,
        onSearchQueryChange = onSearchQueryChange
    )
}
