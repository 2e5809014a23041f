/*
 * Binds one FoodSize, so invoking it calls onAddClick with that size and no arguments.
 */
package ir.rensaza.app.ui.menu

import ir.rensaza.app.model.FoodSize

internal class MenuFoodCardSizeAdd(
    private val onAddClick: (FoodSize) -> Unit,
    private val size: FoodSize,
) : () -> Unit {
    override fun invoke() {
        onAddClick(size)
    }
}
