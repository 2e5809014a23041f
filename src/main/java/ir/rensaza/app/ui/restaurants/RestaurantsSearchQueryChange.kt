/*
 * Callback that stores each new search query in a shared Compose state holder.
 */
package ir.rensaza.app.ui.restaurants

import androidx.compose.runtime.MutableState

internal class RestaurantsSearchQueryChange(
  private val searchQuery: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(query: String) {
        searchQuery.value = query
    }
}
