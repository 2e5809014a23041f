/*
 * Cart list row that shows the payment breakdown: after an 8 dp gap, it copies the price,
 * discount, delivery and item-count figures from the current UI state into PaymentSummaryCard.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Payment summary. */
internal class PaymentSummaryItem(
    private val uiState: State<CartUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(8.dp))
        // Each read of uiState.value inside this composable ties the row to that state, so the
        // summary recomposes whenever the state changes.
        PaymentSummaryCard(
            subtotal = uiState.value.subtotal,
            deliveryPrice = uiState.value.actualDeliveryPrice,
            isFreeDelivery = uiState.value.isFreeDelivery,
            totalDiscount = uiState.value.totalDiscount,
            totalPrice = uiState.value.totalPrice,
            freeDeliveryThreshold = uiState.value.freeDeliveryThreshold,
            orderType = uiState.value.orderType,
            itemCount = uiState.value.itemCount,
        )
    }
}
