/*
 * Binds one menu item to a shared item-click callback as a no-argument handler.
 */
package ir.rensaza.app.ui.home

import ir.rensaza.app.model.MenuItem

class EconomicFoodFoodClickAction(
    private val onFoodClick: (MenuItem) -> Unit,
    private val item: MenuItem
) : () -> Unit {
    override fun invoke() = onFoodClick(item)
}
