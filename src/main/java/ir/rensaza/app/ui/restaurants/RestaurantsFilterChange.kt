/*
 * Callback that writes each chosen filter string into a shared Compose state holder.
 */
package ir.rensaza.app.ui.restaurants

import androidx.compose.runtime.MutableState

internal class RestaurantsFilterChange(
  private val selectedFilter: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(filter: String) {
        selectedFilter.value = filter
    }
}
