/*
 * Callback that empties the shared search query each time it is invoked.
 */
package ir.rensaza.app.ui.address

import androidx.compose.runtime.MutableState

internal class ClearSearchAction(
    private val searchQuery: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        searchQuery.value = ""
    }
}
