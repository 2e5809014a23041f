/*
 * Returns the per-index content for a lazy row: each index renders a PopularFoodCard, and both
 * card callbacks are bound to the item at that index.
 */
package ir.rensaza.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ir.rensaza.app.model.MenuItem

fun PopularFoodRowItemContent(
    items: List<MenuItem>,
    onAddToCart: (MenuItem) -> Unit,
    onFoodClick: (MenuItem) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    PopularFoodCard(
        item = item,
        onAddToCart = PopularFoodRowAddToCart(onAddToCart, item),
        onClick = PopularFoodRowFoodClick(onFoodClick, item),
    )
}
