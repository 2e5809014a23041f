/*
 * Clears the cart through the view model, then hides the clear-cart confirmation dialog.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.runtime.MutableState

class ConfirmClearCartAction(
    private val viewModel: CartViewModel,
    private val showClearCartDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.clearCart()
        showClearCartDialog.value = false
    }
}
