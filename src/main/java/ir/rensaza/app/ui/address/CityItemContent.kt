/*
 * Renders one lazy-list row by looking up the city at the given index and binding the click
 * callback to that city.
 */
package ir.rensaza.app.ui.address

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class CityItemContent(
    private val items: List<String>,
    private val onCityClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val city = items[index]
        CityItem(
            city,
            { onCityClick(city) }
        )
    }
}
