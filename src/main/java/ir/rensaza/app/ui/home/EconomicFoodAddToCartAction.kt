/*
 * Binds one menu item to a shared add-to-cart callback as a click handler.
 */
package ir.rensaza.app.ui.home

import ir.rensaza.app.model.MenuItem

class EconomicFoodAddToCartAction(
    private val onAddToCart: (MenuItem) -> Unit,
    private val item: MenuItem
) : () -> Unit {
    override fun invoke() = onAddToCart(item)
}
