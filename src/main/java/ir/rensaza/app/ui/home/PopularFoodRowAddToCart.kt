/*
 * Binds one menu item to an add-to-cart callback as a no-argument action.
 */
package ir.rensaza.app.ui.home

import ir.rensaza.app.model.MenuItem

internal class PopularFoodRowAddToCart(
    private val onAddToCart: (MenuItem) -> Unit,
    private val item: MenuItem,
) : () -> Unit {
    override fun invoke() {
        onAddToCart(item)
    }
}
