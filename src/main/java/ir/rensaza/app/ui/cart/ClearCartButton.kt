/*
 * Draws a red confirm button for the clear-cart dialog. Tapping it runs ConfirmClearCartAction,
 * which empties the cart through the view model and closes the dialog by setting
 * showClearCartDialog to false.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ir.rensaza.app.ui.theme.ErrorRed

class ClearCartButton(
    private val viewModel: CartViewModel,
    private val showClearCartDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The onClick handler is built anew on each recomposition.
        Button(
            onClick = ConfirmClearCartAction(viewModel, showClearCartDialog),
            colors = ButtonDefaults.buttonColors(containerColor = ErrorRed)
        ) {
            ClearCartConfirmLabel()
        }
    }
}
