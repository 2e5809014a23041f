/*
 * Callback that copies each new text value into the shared search query state.
 */
package ir.rensaza.app.ui.address

import androidx.compose.runtime.MutableState

internal class SearchQueryChangeHandler(
    private val searchQuery: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        searchQuery.value = it
    }
}
