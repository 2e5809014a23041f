package ir.rensaza.app.ui.cart

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Builds the cart rows. An empty cart shows only the empty message. Otherwise the order is header,
 * address or dine-in notice, items, summary, discount, clear and footer.
 */
private class CartListContent(
    private val uiState: State<CartUiState>,
    private val viewModel: CartViewModel,
    private val onChangeAddress: () -> Unit,
    private val discountCodeInput: MutableState<String>,
    private val showDiscountField: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        if (uiState.value.items.isEmpty()) {
            lazyColumn.item(content = EmptyCartMessage)
        } else {
            lazyColumn.item(content = CartHeader(uiState, viewModel))
            // Any orderType other than "dine_in", including unexpected values, counts as delivery
            // and shows the address section.
            if (uiState.value.orderType != "dine_in") {
                lazyColumn.item(content = AddressSection(onChangeAddress, uiState))
            } else {
                lazyColumn.item(content = DineInNotice)
            }
            // With key null, rows are identified by position, so removing an item shifts the slot
            // of every later row.
            val items = uiState.value.items
            val model = viewModel
            lazyColumn.items(
                count = items.size,
                key = null,
                contentType = { null },
                itemContent = { index ->
                    CartItemRow(
                        item = items[index],
                        onIncrease = increaseAction(model, items[index]),
                        onDecrease = decreaseAction(model, items[index]),
                        onRemove = removeAction(model, items[index])
                    )
                }
            )
            lazyColumn.item(content = CartSummary(uiState, viewModel))
            lazyColumn.item(content = DiscountSection(discountCodeInput, uiState, showDiscountField, viewModel))
            lazyColumn.item(content = ClearCartSection(uiState))
            lazyColumn.item(content = Footer)
        }
    }
}
