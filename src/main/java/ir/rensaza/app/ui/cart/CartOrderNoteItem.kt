/*
 * Cart list row for the order note: after a small gap, a card shows the note from the shared UI
 * state and sends each edit to the view model.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Order note field. */
internal class CartOrderNoteItem(
    private val uiState: State<CartUiState>,
    private val viewModel: CartViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(8.dp))
        OrderNoteCard(uiState.value.orderNote, { viewModel.updateOrderNote(it) })
    }
}
