package ir.rensaza.app.ui.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Search section item
 */
@Composable
private fun SearchItem(searchQueryDelegate: MutableState<String>) {
    // Every keystroke writes straight into the caller's query state.
    SearchSection(
        searchQuery = searchQueryDelegate.value,
        onSearchQueryChange = { searchQueryDelegate.value = it }
    )
}
