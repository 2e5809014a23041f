package ir.rensaza.app.ui.home

import ir.rensaza.app.model.MenuItem

class EconomicFoodAddAction(
    private val item: MenuItem,
    private val onClick: () -> Unit,
    private val onAddToCart: () -> Unit
) : () -> Unit {
    /**
     * A multi-size item priced zero or below goes to onClick. Every other item goes to
     * onAddToCart.
     */
    override fun invoke() {
        // Multi-size items without a base price open the item instead of adding it directly
        if (item.isMultiSize && item.price <= 0L) onClick() else onAddToCart()
    }
}
