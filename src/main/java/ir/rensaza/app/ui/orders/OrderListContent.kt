/*
 * Fills a lazy list with one card per order in the current UI state, then a 16 dp spacer at the
 * bottom; tapping a card clears the shared show-all flag and then hands that order to the click
 * callback.
 */
package ir.rensaza.app.ui.orders

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.rensaza.app.model.Order

internal class OrderListContent(
  val uiState: State<OrdersUiState>,
  val onOrderClick: Function1<Order, Unit>,
  val showAllOrders: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
  override fun invoke(lazyColumn: LazyListScope) {
    // Captured by the item lambda, so the item count and each lookup use the same list.
    val orderHistory = uiState.value.allOrders
    lazyColumn.items(
        count = orderHistory.size,
        key = null,
        contentType = { index -> null },
        itemContent = { index ->
          val order = orderHistory.get(index)
          AllOrdersCard(order, {
            showAllOrders.value = false
            onOrderClick.invoke(order)
          })
        })
    lazyColumn.item { Spacer(Modifier.height(16.dp)) }
  }
}
