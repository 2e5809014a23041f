package ir.rensaza.app.ui.home

import ir.rensaza.app.model.MenuItem

internal class PopularFoodCardAction(
    private val item: MenuItem,
    private val onClick: () -> Unit,
    private val onAddToCart: () -> Unit,
) : () -> Unit {
    /**
     * A price of zero or less counts as no base price.
     */
    override fun invoke() {
        // Multi-size items without a base price open the item so a size can be chosen
        if (item.isMultiSize && item.price <= 0L) onClick() else onAddToCart()
    }
}
