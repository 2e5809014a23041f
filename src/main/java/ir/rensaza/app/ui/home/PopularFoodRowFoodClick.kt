/*
 * Binds one menu item to a food-click callback as a no-argument action.
 */
package ir.rensaza.app.ui.home

import ir.rensaza.app.model.MenuItem

internal class PopularFoodRowFoodClick(
    private val onFoodClick: (MenuItem) -> Unit,
    private val item: MenuItem,
) : () -> Unit {
    override fun invoke() {
        onFoodClick(item)
    }
}
