/*
 * Turns the cart state into the rows of a lazy list. It is called as a function on a
 * LazyListScope, and it reads uiState.value afresh on each call. An empty cart gets a single
 * message row. Otherwise the rows run in this order: a header, then either user info or a dine-in
 * notice, then one row per cart item, then the note, payment summary and discount rows, and
 * finally the clear-cart section and a bottom spacer.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class CartListContent(
    private val uiState: State<CartUiState>,
    private val viewModel: CartViewModel,
    private val onChangeAddress: () -> Unit,
    private val discountCodeInput: MutableState<String>,
    private val showDiscountField: MutableState<Boolean>,
    private val showClearCartDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        if (uiState.value.items.isEmpty()) {
            lazyColumn.item(content = EmptyCartMessage)
        } else {
            lazyColumn.item(content = CartHeader(uiState, viewModel))
            // Only the exact orderType "dine_in" swaps the user-info row (which takes
            // onChangeAddress) for DineInNotice.
            if (uiState.value.orderType != "dine_in") {
                lazyColumn.item { CartUserInfoItem(onChangeAddress, uiState)(this) }
            } else {
                lazyColumn.item(content = DineInNotice)
            }
            // The item rows take their list from this one read, so every index points into the
            // same snapshot. With key = null, each row's identity follows its position rather than
            // the item.
            val items = uiState.value.items
            lazyColumn.items(
                count = items.size,
                key = null,
                contentType = { null },
                itemContent = { index ->
                    CartItemRow(
                        item = items[index],
                        onIncrease = IncreaseQuantityAction(viewModel, items[index]),
                        onDecrease = DecreaseQuantityAction(viewModel, items[index]),
                        onRemove = RemoveItemAction(viewModel, items[index])
                    )
                }
            )
            lazyColumn.item { CartOrderNoteItem(uiState, viewModel)(this) }
            lazyColumn.item { PaymentSummaryItem(uiState)(this) }
            lazyColumn.item { DiscountItem(discountCodeInput, uiState, showDiscountField, viewModel)(this) }
            lazyColumn.item(content = ClearCartSection(showClearCartDialog))
            lazyColumn.item(content = CartBottomSpacer)
        }
    }
}
