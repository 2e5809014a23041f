/*
 * Builds the per-index content lambda for a lazy row, drawing each menu item as an
 * EconomicFoodCard whose callbacks are bound to that item.
 */
package ir.rensaza.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ir.rensaza.app.model.MenuItem

fun EconomicFoodRowItemContent(
    items: List<MenuItem>,
    onAddToCart: (MenuItem) -> Unit,
    onFoodClick: (MenuItem) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    EconomicFoodCard(
        item = item,
        onAddToCart = EconomicFoodAddToCartAction(onAddToCart, item),
        onClick = EconomicFoodFoodClickAction(onFoodClick, item)
    )
}
