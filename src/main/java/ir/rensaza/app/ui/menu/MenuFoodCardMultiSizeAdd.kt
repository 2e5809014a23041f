/*
 * Binds one FoodSize so a size-taking add callback can serve as a no-argument click action.
 */
package ir.rensaza.app.ui.menu

import ir.rensaza.app.model.FoodSize

internal class MenuFoodCardMultiSizeAdd(
    private val onAddClick: (FoodSize) -> Unit,
    private val size: FoodSize,
) : () -> Unit {
    override fun invoke() {
        onAddClick(size)
    }
}
