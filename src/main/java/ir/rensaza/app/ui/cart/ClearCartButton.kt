package ir.rensaza.app.ui.cart

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Confirm button of the clear-cart dialog, shown in ErrorRed because confirming empties the whole
 * cart.
 */
private class ClearCartButton(
    private val viewModel: CartViewModel,
    private val showClearCartDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each recomposition creates a new action. It keeps no state of its own.
        Button(
            onClick = ConfirmClearCartAction(viewModel, showClearCartDialog),
            colors = ButtonDefaults.buttonColors(containerColor = ErrorRed)
        ) {
            ClearCartLabel()
        }
    }
}
