/*
 * Handles a checkout tap: it places the order, sends the user to change the address, or reports an
 * error.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.runtime.State

class CheckoutAction(
    private val canCheckout: Boolean,
    private val viewModel: CartViewModel,
    private val onChangeAddress: () -> Unit,
    private val uiState: State<CartUiState>
) : () -> Unit {
    override fun invoke() {
        // canCheckout is fixed when the action is built, but vendorId and orderType are read at
        // tap time.
        if (canCheckout) {
            viewModel.placeOrder(uiState.value.vendorId)
        } else if (uiState.value.orderType != "dine_in") {
            onChangeAddress()
        } else {
            viewModel.setError("شناسه فروشنده نامعتبر است")
        }
    }
}
