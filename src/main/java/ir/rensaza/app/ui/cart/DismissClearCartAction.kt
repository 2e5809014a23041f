/*
 * Closes the clear-cart dialog by setting its flag to false, and leaves the cart unchanged.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.runtime.MutableState

class DismissClearCartAction(
    private val showClearCartDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showClearCartDialog.value = false
    }
}
