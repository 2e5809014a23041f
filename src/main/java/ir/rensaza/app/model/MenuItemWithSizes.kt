/*
 * Pairs a menu item with its own size list, which defaults to empty and is kept apart from
 * item.sizes.
 */
package ir.rensaza.app.model

data class MenuItemWithSizes(
    val item: MenuItem,
    val sizes: List<FoodSize> = emptyList()
)
